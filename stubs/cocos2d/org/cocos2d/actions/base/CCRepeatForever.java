/* Stand-in for the cocos2d-android engine (not its source): an endless repeat, written from the app's calls. */
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs its action again each time it ends, carrying the extra time over; never done. */
public class CCRepeatForever extends CCAction {

	private final CCIntervalAction action_;

	public static CCRepeatForever action(CCIntervalAction action) {
		return new CCRepeatForever(action);
	}

	protected CCRepeatForever(CCIntervalAction action) {
		action_ = action;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		action_.startWithTarget(node);
	}

	@Override
	public void step(float dt) {
		action_.step(dt);
		// Restarts as many times as the step's time covers; cocos2d's repeat restarts at most once
		// per step.
		while (action_.isDone() && action_.getDuration() > 0) {
			float over = action_.getElapsed() - action_.getDuration();
			action_.startWithTarget(target);
			action_.step(over);
		}
	}

	@Override
	public void stop() {
		action_.stop();
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public CCRepeatForever copy() {
		return new CCRepeatForever(action_.copy());
	}
}
