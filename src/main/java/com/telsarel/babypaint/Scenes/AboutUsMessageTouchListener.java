/*
 * Touch callback that, when a touch ends, obtains message 1301 from the BabyPaintAty handler and
 * sends it to that handler. It plays no sound, and the other phases return false.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.BabyPaintAty;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

class AboutUsMessageTouchListener implements CCTouchDelegateProtocol {
    final AboutUsScene scene;

    AboutUsMessageTouchListener(AboutUsScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    /**
     * The activity is read from CCDirector.theApp and cast, not fetched with getActivity() as the
     * close listeners do.
     */
    public boolean ccTouchesEnded(MotionEvent event) {

        ((BabyPaintAty) CCDirector.theApp).getHandler()
                .obtainMessage(1301)
                .sendToTarget();
        return true;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
