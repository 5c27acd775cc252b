/*
 * Share button: on touch end, it plays the share sound and sends message 1314 to the BabyPaintAty
 * handler with "Sina" as its obj. It differs from the QQ listener only in that string, and the
 * other phases return false.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.sound.SoundEngine;

class PaintSceneSinaShareTouchListener implements CCTouchDelegateProtocol {
    final PaintScene scene;

    PaintSceneSinaShareTouchListener(PaintScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    /**
     * The message is built with obtainMessage and sent through sendToTarget, so it goes to the
     * same handler that created it.
     */
    public boolean ccTouchesEnded(MotionEvent event) {
        SoundEngine.sharedEngine().playEffect(CCDirector.theApp,
                R.raw.button_share);
        ((BabyPaintAty) CCDirector.theApp).getHandler()
                .obtainMessage(1314, "Sina")
                .sendToTarget();

        return true;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
