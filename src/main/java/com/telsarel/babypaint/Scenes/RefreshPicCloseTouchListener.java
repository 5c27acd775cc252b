/*
 * Close control for the refresh-picture scene: when a touch ends, it plays the back-button sound
 * and sends empty message 1299 to the BabyPaintAty handler. The remaining phases return false.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.sound.SoundEngine;

class RefreshPicCloseTouchListener implements CCTouchDelegateProtocol {
    final RefreshPicScene scene;

    RefreshPicCloseTouchListener(RefreshPicScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        // This sends the same 1299 message as the other close listeners, so the handler cannot
        // tell which scene's button was pressed.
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
