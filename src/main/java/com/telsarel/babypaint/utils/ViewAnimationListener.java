/*
 * An animation listener that starts the frame animation in the view's background when the
 * animation starts and stops it when the animation ends; repeats change nothing.
 */
package com.telsarel.babypaint.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

/**
 * Plays the frame animation that is the view's background for as long as the animation it
 * listens to runs, so the two play together.
 */
class ViewAnimationListener implements Animation.AnimationListener {
	final View view;

	ViewAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Drawable background = view.getBackground();
		// Any other background, or no background, is left alone, so this listener can be set on
		// any view.
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).start();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Drawable background = view.getBackground();
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).stop();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
