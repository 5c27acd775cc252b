/*
 * Flood-fills the picture at the touched point, throttled to one fill per half second. A beginning
 * touch sets the static PaintScene.laststepDone flag, and a PaintSceneThrottleTask scheduled on
 * scene.timer clears it 500 ms later. While the flag is set, new touches are swallowed without
 * filling.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.R;
import com.telsarel.babypaint.utils.DrawingImage;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

class PaintScenePaintTouchListener implements CCTouchDelegateProtocol {
    final PaintScene scene;

    PaintScenePaintTouchListener(PaintScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        try {
            // ignore further taps until the scheduled task clears the flag
            if (true == PaintScene.laststepDone)
                return true;
            PaintScene.laststepDone = true;
            CGPoint touchPoint = new CGPoint();
            CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(),
                    touchPoint);

            CGPoint pt = scene.drawingSprite.convertToNodeSpace(touchPoint.x,
                    touchPoint.y);

            SoundEngine.sharedEngine().playEffect(CCDirector.theApp,
                    R.raw.paint_fill);
            // Fill coordinates are in drawingSprite's node space, truncated to int.
            DrawingImage.getInstance().floodFill((int) pt.x, (int) pt.y);
            // The particles go to the GL touch point, not to the node-space point used for the
            // fill.
            scene.rayParticles.setPosition(touchPoint.x, touchPoint.y);
            scene.rayParticles.resetSystem();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after the early return, so an ignored tap queues one
            // more clear as well. For example, taps at 0 and 400 ms set clears at 500 and 900 ms,
            // and the 500 ms clear already lets fills through again.
            scene.timer.schedule(new PaintSceneThrottleTask(this), 500);
        }
        return true;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
