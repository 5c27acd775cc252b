/*
 * Sets up a cocos2d particle burst entirely in its constructor; create is a factory that only
 * calls it.
 */
package com.telsarel.babypaint.views;

import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.ccColor4B;

/**
 * The sparkles shown where a colour is picked or an area filled: a short burst (0.3 s) that
 * spreads in every direction. It starts idle; PaintScene moves it to the touch and calls
 * resetSystem for each burst.
 */
public class RayParticle extends CCParticleSystem {

	public static RayParticle create(int count) {
		return new RayParticle(count);
	}

	protected RayParticle(int count) {
		super(count);
		// The emission rate is the count over this duration. With 60 particles that is 200 per
		// second, so the whole pool is used up in 0.3 s.
		duration = 0.3f;
		life = 0.5f;
		lifeVar = 0.2f;
		// The whole pool is emitted during the burst.
		emissionRate = count / duration;
		angle = 90;
		// An angle of 90 with a variance of 180 covers every direction.
		angleVar = 180;
		speed = 120;
		speedVar = 40;
		startSize = 24;
		startSizeVar = 8;
		endSize = 4;
		endSizeVar = 2;
		startColor = new ccColor4B(255, 230, 120, 255);
		endColor = new ccColor4B(255, 255, 255, 0);
		stopSystem();
	}
}
