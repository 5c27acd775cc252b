/*
 * Touch callback that sends empty message 1004 to the BabyPaintAty handler on touch end. It shares
 * the static sceneSwitching guard with the nav and start listeners, so after any one of them
 * fires, none of them sends again while the flag stays true.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.BabyPaintAty;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

class GroupSceneOpenTouchListener implements CCTouchDelegateProtocol {
    final GroupScene scene;

    GroupSceneOpenTouchListener(GroupScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {

        // The flag is tested and then set without a lock, so this guard only holds if every touch
        // callback runs on the same thread.
        if (!BabyPaintAty.sceneSwitching) {
            BabyPaintAty.sceneSwitching = true;
            ((BabyPaintAty) CCDirector.sharedDirector().getActivity())
                    .getHandler().sendEmptyMessage(
                            1004);
        }
        return true;

    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
