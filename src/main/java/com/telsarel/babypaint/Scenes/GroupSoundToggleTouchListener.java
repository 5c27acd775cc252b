/*
 * Touch callback that flips the shared SoundEngine between muted and unmuted each time a touch
 * ends, using isMute() to pick the direction. The other phases return false.
 */
package com.telsarel.babypaint.Scenes;

import android.view.MotionEvent;

import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.sound.SoundEngine;

class GroupSoundToggleTouchListener implements CCTouchDelegateProtocol {
    final GroupScene scene;

    GroupSoundToggleTouchListener(GroupScene scene) {
        this.scene = scene;
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        // Because the engine is global, two ended touches in a row restore whatever state it had
        // before, and every scene hears the change.
        if (SoundEngine.sharedEngine().isMute()) {
            SoundEngine.sharedEngine().unmute();
        } else {
            SoundEngine.sharedEngine().mute();
        }

        return true;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

}
