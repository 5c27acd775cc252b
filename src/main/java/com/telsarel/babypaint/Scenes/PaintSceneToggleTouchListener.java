/*
 * Touch callback that raises the scene's dim overlay: when a touch ends while the menu accepts
 * touches and dimLayer is hidden, it disables the menu, shows and enables dimLayer, and makes
 * birdButton untouchable.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import org.cocos2d.protocols.CCTouchDelegateProtocol;

class PaintSceneToggleTouchListener implements CCTouchDelegateProtocol {
    final PaintScene scene;

    PaintSceneToggleTouchListener(PaintScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        // If either node is still null, the touch returns false and nothing changes.
        if (scene.menu != null && scene.dimLayer != null) {
            // Both conditions must hold, so a tap while the overlay is already up changes nothing
            // but still returns true.
            if (scene.menu.isTouchEnabled() && !scene.dimLayer.getVisible()) {
                scene.menu.setIsTouchEnabled(false);
                scene.dimLayer.setVisible(true);
                scene.dimLayer.setIsTouchEnabled(true);
                scene.birdButton.setIsTouchable(false);
            }
            return true;
        }
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
