/*
 * Scheduled 500 ms after each paint touch by PaintScenePaintTouchListener. When run, it clears
 * PaintScene.laststepDone so fills are accepted again and purges cancelled tasks from scene.timer.
 */
package com.telsarel.babypaint.Scenes;

import java.util.TimerTask;

class PaintSceneThrottleTask extends TimerTask {
    final PaintScenePaintTouchListener touchListener;

    PaintSceneThrottleTask(PaintScenePaintTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        PaintScene.laststepDone = false;
        touchListener.scene.timer.purge();
    }
}
