/* Stand-in for the cocos2d-android engine (not its source): the sound engine, written from the app's calls. */
package org.cocos2d.sound;

import java.io.IOException;

import android.content.Context;

/**
 * Makes no sound. It opens (and closes) each raw resource it is given, so a missing one throws,
 * keeps the mute state, and remembers the background sound, heard while neither muted nor paused.
 */
public class SoundEngine {

	private static final SoundEngine shared_ = new SoundEngine();

	private boolean mute_;
	private boolean soundPaused_;
	private int soundId_;

	public static SoundEngine sharedEngine() {
		return shared_;
	}

	private static void open(Context context, int resId) {
		try {
			context.getResources().openRawResource(resId).close();
		} catch (IOException e) {
			throw new RuntimeException("cannot read raw resource " + resId, e);
		}
	}

	public void preloadSound(Context context, int resId) {
		open(context, resId);
	}

	public void preloadEffect(Context context, int resId) {
		open(context, resId);
	}

	/** Makes resId the background sound; it is heard (and reported) only while not muted or paused. */
	public void playSound(Context context, int resId, boolean loop) {
		// The loop flag is ignored here, whereas cocos2d's SoundEngine passes it to the
		// MediaPlayer that plays the sound.
		open(context, resId);
		soundId_ = resId;
		soundPaused_ = false;
	}

	/** Plays resId once; nothing is heard from a stand-in, muted or not. */
	public void playEffect(Context context, int resId) {
		open(context, resId);
	}

	public void pauseSound() {
		soundPaused_ = true;
	}

	public void resumeSound() {
		soundPaused_ = false;
	}

	public void mute() {
		mute_ = true;
	}

	public void unmute() {
		mute_ = false;
	}

	public boolean isMute() {
		return mute_;
	}

	/** The resource id of the background sound being heard, or 0. */
	public int getPlayingSound() {
		return mute_ || soundPaused_ ? 0 : soundId_;
	}
}
