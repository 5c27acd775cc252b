/* Stand-in for the cocos2d-android engine (not its source): a particle emitter, written for the app's RayParticle. */
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.ccColor4B;

/**
 * An emitter that keeps its settings and counts its particles but draws nothing. Once scheduled
 * (scheduleUpdate) and running, each frame's update emits emissionRate particles a second, up
 * to totalParticles alive, each living life ± lifeVar seconds; after duration seconds (-1: never)
 * it stops emitting. resetSystem starts it again.
 */
public class CCParticleSystem extends CCNode {

	/** Seconds of emission; -1 emits until stopSystem. */
	public float duration = -1;
	public float life, lifeVar;
	/** Particles a second. */
	public float emissionRate;
	/**
	 * Angle, speed, the sizes, the colours and the texture are only stored and never read here,
	 * whereas in cocos2d they set each particle's direction, speed, size and colour, and what is
	 * drawn.
	 */
	public float angle, angleVar;
	public float speed, speedVar;
	public float startSize, startSizeVar, endSize, endSizeVar;
	public ccColor4B startColor = new ccColor4B(255, 255, 255, 255);
	public ccColor4B endColor = new ccColor4B(255, 255, 255, 0);

	protected final int totalParticles;
	private final float[] timeLeft_;
	private int particleCount_;
	private boolean active_ = true;
	private float elapsed_;
	private float emitCounter_;
	private CCTexture2D texture_;

	protected CCParticleSystem(int numberOfParticles) {
		totalParticles = numberOfParticles;
		timeLeft_ = new float[numberOfParticles];
	}

	public void setTexture(CCTexture2D texture) {
		texture_ = texture;
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	/** Drops the particles alive and starts emitting again from the beginning. */
	public void resetSystem() {
		active_ = true;
		elapsed_ = 0;
		emitCounter_ = 0;
		particleCount_ = 0;
	}

	/** Stops emitting; the particles alive live out their lives. */
	public void stopSystem() {
		active_ = false;
		emitCounter_ = 0;
	}

	@Override
	public void update(float dt) {
		for (int i = 0; i < particleCount_; i++) {
			timeLeft_[i] -= dt;
			if (timeLeft_[i] <= 0)
				timeLeft_[i--] = timeLeft_[--particleCount_];
		}
		if (!active_ || emissionRate <= 0)
			return;
		float interval = 1.0f / emissionRate;
		emitCounter_ += dt;
		while (particleCount_ < totalParticles && emitCounter_ > interval) {
			timeLeft_[particleCount_++] = Math.max(0, life + lifeVar * (float) (Math.random() * 2 - 1));
			emitCounter_ -= interval;
		}
		elapsed_ += dt;
		if (duration != -1 && elapsed_ > duration)
			stopSystem();
	}
}
