/* Stand-in for the cocos2d-android engine (not its source): a timed action, written from the app's calls. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/**
 * An action lasting duration seconds: each step turns the elapsed time into a fraction t from 0
 * to 1 and calls update(t). Done once the elapsed time reaches the duration.
 */
public abstract class CCIntervalAction extends CCAction {

	protected final float duration;
	private float elapsed_;

	protected CCIntervalAction(float duration) {
		this.duration = Math.max(0, duration);
	}

	public float getDuration() {
		return duration;
	}

	public float getElapsed() {
		return elapsed_;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		elapsed_ = 0;
	}

	@Override
	public void step(float dt) {
		// The first step's dt counts here; cocos2d's interval action treats its first step as
		// elapsed time zero.
		elapsed_ += dt;
		update(duration > 0 ? Math.min(1, elapsed_ / duration) : 1);
	}

	@Override
	public boolean isDone() {
		return elapsed_ >= duration;
	}

	/** Sets the target to its state at fraction t (0 to 1) of the action. */
	public abstract void update(float t);

	/** The action that undoes this one; only the actions that have one override this. */
	public CCIntervalAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " has no reverse");
	}

	@Override
	public abstract CCIntervalAction copy();
}
