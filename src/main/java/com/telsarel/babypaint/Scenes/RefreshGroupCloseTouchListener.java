/*
 * Close control for the refresh-group scene: on touch end, it plays the back-button sound and
 * posts empty message 1299 to the BabyPaintAty handler. Every other phase returns false without
 * acting.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.sound.SoundEngine;

class RefreshGroupCloseTouchListener implements CCTouchDelegateProtocol {
    final RefreshGroupScene scene;

    RefreshGroupCloseTouchListener(RefreshGroupScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        // The sound is started first, and then the director's activity is cast to BabyPaintAty to
        // reach its handler.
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
