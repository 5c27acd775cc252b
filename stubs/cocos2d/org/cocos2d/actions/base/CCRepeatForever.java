/* Stand-in for the cocos2d-android engine (not its source): an endless repeat, written from the app's calls. */
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action again each time it ends, carrying the extra time over; never done. */
public class CCRepeatForever extends CCAction {

	private final CCIntervalAction other_;

	public static CCRepeatForever action(CCIntervalAction action) {
		return new CCRepeatForever(action);
	}

	protected CCRepeatForever(CCIntervalAction action) {
		other_ = action;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		other_.startWithTarget(node);
	}

	@Override
	public void step(float dt) {
		other_.step(dt);
		while (other_.isDone() && other_.getDuration() > 0) {
			float over = other_.getElapsed() - other_.getDuration();
			other_.startWithTarget(target);
			other_.step(over);
		}
	}

	@Override
	public void stop() {
		other_.stop();
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public CCRepeatForever copy() {
		return new CCRepeatForever(other_.copy());
	}
}
