package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

class PaintSceneFinishTouchListener implements CCTouchDelegateProtocol {
    final PaintScene scene;

    PaintSceneFinishTouchListener(PaintScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        // Takes the touch, so it neither reaches the picture under the overlay nor misses the end.
        return true;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    /**
     * Hands the work to the scene's restoreTouch and always consumes the touch, whatever state the
     * scene is in.
     */
    public boolean ccTouchesEnded(MotionEvent event) {
        scene.restoreTouch();

        return true;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
