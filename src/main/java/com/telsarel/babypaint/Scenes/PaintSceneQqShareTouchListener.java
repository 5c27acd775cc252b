/*
 * Share button: when a touch ends, it plays the share sound and sends message 1314 to the
 * BabyPaintAty handler with the string "QQ" as its obj. The other phases return false.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.sound.SoundEngine;

class PaintSceneQqShareTouchListener implements CCTouchDelegateProtocol {
    final PaintScene scene;

    PaintSceneQqShareTouchListener(PaintScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    /**
     * The handler is reached through CCDirector.theApp cast to BabyPaintAty, and the sound starts
     * before the message is sent.
     */
    public boolean ccTouchesEnded(MotionEvent event) {
        SoundEngine.sharedEngine().playEffect(CCDirector.theApp,
                R.raw.button_share);
        ((BabyPaintAty) CCDirector.theApp).getHandler()
                .obtainMessage(1314, "QQ")
                .sendToTarget();
        return true;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
