/* Stand-in for the cocos2d-android engine (not its source): actions at the same time, written from the app's calls. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Runs its actions together; it lasts as long as the longest of them. */
public class CCSpawn extends CCIntervalAction {

	private final CCIntervalAction[] actions_;

	public static CCSpawn actions(CCIntervalAction... actions) {
		return new CCSpawn(actions);
	}

	protected CCSpawn(CCIntervalAction[] actions) {
		super(longest(actions));
		actions_ = actions.clone();
	}

	private static float longest(CCIntervalAction[] actions) {
		float max = 0;
		for (CCIntervalAction a : actions)
			max = Math.max(max, a.getDuration());
		return max;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		for (CCIntervalAction a : actions_)
			a.startWithTarget(node);
	}

	@Override
	public void update(float t) {
		for (CCIntervalAction a : actions_)
			a.update(a.getDuration() > 0 ? Math.min(1, t * duration / a.getDuration()) : 1);
	}

	@Override
	public void stop() {
		for (CCIntervalAction a : actions_)
			a.stop();
	}

	/** Every action reversed, still together. */
	@Override
	public CCSpawn reverse() {
		CCIntervalAction[] reversed = new CCIntervalAction[actions_.length];
		for (int i = 0; i < reversed.length; i++)
			reversed[i] = actions_[i].reverse();
		return new CCSpawn(reversed);
	}

	@Override
	public CCSpawn copy() {
		CCIntervalAction[] copies = new CCIntervalAction[actions_.length];
		for (int i = 0; i < copies.length; i++)
			copies[i] = actions_[i].copy();
		return new CCSpawn(copies);
	}
}
