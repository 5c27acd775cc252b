/*
 * Maps touches on the scene's penStrip to a slot index and keeps the highlight frame and
 * rayParticles centred on that slot while the finger is down. Every phase runs the same steps:
 * convert the screen point to GL coordinates, convert that into penStrip's node space, divide x by
 * the slot width, and rebuild the slot's centre in penStrip's parent coordinates. Ended then hands
 * the slot to the shared DrawingImage, plays the pen animation and restarts the particle burst.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import com.telsarel.babypaint.R;
import com.telsarel.babypaint.utils.DrawingImage;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;

/**
 * Handles the 24-slot strip held in penStrip. Began and moved only move the highlight frame and
 * the particle. Only ended calls selectColor.
 */
class PaintSceneDrawTouchListener implements CCTouchDelegateProtocol {
    final PaintScene scene;

    PaintSceneDrawTouchListener(PaintScene scene) {
        this.scene = scene;
    }

    /**
     * Began plays the palette sound on each touch, before any slot is worked out.
     */
    public boolean ccTouchesBegan(MotionEvent event) {
        SoundEngine.sharedEngine().playEffect(CCDirector.theApp,
                R.raw.palette_touch);
        CGPoint touchPoint = new CGPoint();
        CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(),
                touchPoint);

        CGPoint pt = scene.penStrip.convertToNodeSpace(touchPoint.x,
                touchPoint.y);
        // the strip is divided into 24 equally wide slots
        float itemWidth = scene.penStrip.getWidth() / 24.0f;
        // The int cast truncates toward zero and nothing clamps the result. A point up to one slot
        // width left of the strip still gives slot 0, and points farther out on either side give
        // slots below 0 or above 23.
        int slot = (int) (pt.x / itemWidth);
        // Example: width 480 gives itemWidth 20, and pt.x 65 gives slot 3 and newx = position.x +
        // 70, the middle of slot 3.
        float newx = itemWidth / 2.0f + (scene.penStrip.getPosition().x + slot
                * itemWidth);
        scene.showFrame(newx, slot);

        // Only x follows the slot; the particle's y stays fixed at 50.
        scene.rayParticles.setPosition(newx, 50.0f);

        return true;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    /**
     * Ended recomputes the slot from the lift-off point, so the colour chosen is the one under the
     * finger at release, not where the touch began.
     */
    public boolean ccTouchesEnded(MotionEvent event) {
        CGPoint touchPoint = new CGPoint();
        CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(),
                touchPoint);

        CGPoint pt = scene.penStrip.convertToNodeSpace(touchPoint.x,
                touchPoint.y);
        float itemWidth = scene.penStrip.getWidth() / 24.0f;
        int slot = (int) (pt.x / itemWidth);
        float newx = itemWidth / 2.0f + (scene.penStrip.getPosition().x + slot
                * itemWidth);
        DrawingImage.getInstance().selectColor(slot);
        scene.showFrame(newx, slot);
        scene.animatePenSelect();

        scene.rayParticles.setPosition(newx, 50.0f);
        // resetSystem restarts the emitter so the burst replays at the new position, whereas began
        // and moved only move it.
        scene.rayParticles.resetSystem();
        return true;
    }

    /**
     * Moved repeats began's mapping without the sound, so the frame follows the finger from slot
     * to slot.
     */
    public boolean ccTouchesMoved(MotionEvent event) {
        CGPoint touchPoint = new CGPoint();
        CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(),
                touchPoint);

        CGPoint pt = scene.penStrip.convertToNodeSpace(touchPoint.x,
                touchPoint.y);
        float itemWidth = scene.penStrip.getWidth() / 24.0f;
        int slot = (int) (pt.x / itemWidth);
        float newx = itemWidth / 2.0f + (scene.penStrip.getPosition().x + slot
                * itemWidth);
        scene.showFrame(newx, slot);
        scene.rayParticles.setPosition(newx, 50.0f);

        return true;
    }

}
