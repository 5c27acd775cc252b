/*
 * Timer task that clears the static PaintScene.laststepDone flag and purges cancelled tasks from
 * scene.timer.
 */
package com.telsarel.babypaint.Scenes;

import java.util.TimerTask;

class PaintSceneResetTask extends TimerTask {
    final PaintScene scene;

    PaintSceneResetTask(PaintScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        PaintScene.laststepDone = false;
        scene.timer.purge();
    }
}
