/*
 * Close control for the picture scene: when a touch ends, it plays the back-button sound and sends
 * empty message 1299 to the BabyPaintAty handler. Began, moved and cancelled return false and do
 * nothing.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.sound.SoundEngine;

class PictureCloseTouchListener implements CCTouchDelegateProtocol {
    final PictureScene scene;

    PictureCloseTouchListener(PictureScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {

        // The handler comes from the director's activity cast to BabyPaintAty, so a host activity
        // of another type would throw ClassCastException here.
        SoundEngine.sharedEngine().playEffect(CCDirector.theApp,
                R.raw.button_back);
        ((BabyPaintAty) CCDirector.sharedDirector().getActivity()).getHandler()
                .sendEmptyMessage(1299);
        return true;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
