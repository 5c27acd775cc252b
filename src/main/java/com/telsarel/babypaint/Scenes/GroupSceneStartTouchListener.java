/*
 * Touch callback that sends empty message 1005 to the BabyPaintAty handler when a touch ends. It
 * uses the same static sceneSwitching flag as the nav and open listeners, so at most one of the
 * three sends anything until the flag is reset elsewhere.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.BabyPaintAty;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

class GroupSceneStartTouchListener implements CCTouchDelegateProtocol {
    final GroupScene scene;

    GroupSceneStartTouchListener(GroupScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        // An ended touch that finds the flag already true is swallowed: it returns true and sends
        // no message.
        if (!BabyPaintAty.sceneSwitching) {
            BabyPaintAty.sceneSwitching = true;
            ((BabyPaintAty) CCDirector.sharedDirector().getActivity())
                    .getHandler().sendEmptyMessage(
                            1005);
        }
        return true;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
