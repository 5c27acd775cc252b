/* Stand-in for the cocos2d-android engine (not its source): actions one after another, written from the app's calls. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Runs its actions one after the other; each one ends (update(1), stop) before the next starts. */
public class CCSequence extends CCIntervalAction {

	private final CCIntervalAction[] actions_;
	private int current_;
	private boolean currentStarted_;

	public static CCSequence actions(CCIntervalAction... actions) {
		return new CCSequence(actions);
	}

	protected CCSequence(CCIntervalAction[] actions) {
		super(total(actions));
		actions_ = actions.clone();
	}

	private static float total(CCIntervalAction[] actions) {
		float sum = 0;
		for (CCIntervalAction a : actions)
			sum += a.getDuration();
		return sum;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		current_ = 0;
		currentStarted_ = false;
	}

	@Override
	public void update(float t) {
		float now = t * duration;
		float start = 0;
		for (int i = 0; i < current_; i++)
			start += actions_[i].getDuration();
		while (current_ < actions_.length) {
			CCIntervalAction a = actions_[current_];
			if (!currentStarted_) {
				a.startWithTarget(target);
				currentStarted_ = true;
			}
			float end = start + a.getDuration();
			if (now >= end && (current_ < actions_.length - 1 || t >= 1)) {
				a.update(1);
				a.stop();
				current_++;
				currentStarted_ = false;
				start = end;
			} else {
				a.update(a.getDuration() > 0 ? Math.min(1, (now - start) / a.getDuration()) : 1);
				break;
			}
		}
	}

	@Override
	public void stop() {
		if (currentStarted_ && current_ < actions_.length)
			actions_[current_].stop();
		currentStarted_ = false;
	}

	@Override
	public CCSequence copy() {
		CCIntervalAction[] copies = new CCIntervalAction[actions_.length];
		for (int i = 0; i < copies.length; i++)
			copies[i] = actions_[i].copy();
		return new CCSequence(copies);
	}
}
