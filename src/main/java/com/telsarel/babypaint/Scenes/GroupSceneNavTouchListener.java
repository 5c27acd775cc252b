/*
 * Touch callback that sends empty message 1006 to the BabyPaintAty handler when a touch ends. The
 * static flag BabyPaintAty.sceneSwitching guards the send, so only an ended touch that finds the
 * flag false sends anything.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.BabyPaintAty;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

class GroupSceneNavTouchListener implements CCTouchDelegateProtocol {
    final GroupScene scene;

    GroupSceneNavTouchListener(GroupScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        // The flag is set here and never cleared in this class. Until other code resets it, later
        // taps on this control, or on the open and start controls that share the flag, send
        // nothing but still return true.
        if (!BabyPaintAty.sceneSwitching) {
            BabyPaintAty.sceneSwitching = true;
            ((BabyPaintAty) CCDirector.sharedDirector().getActivity())
                    .getHandler().sendEmptyMessage(
                            1006);
        }
        return true;

    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
