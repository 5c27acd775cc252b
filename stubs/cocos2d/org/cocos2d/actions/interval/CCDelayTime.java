/* Stand-in for the cocos2d-android engine (not its source): a pause, written from the app's calls. */
package org.cocos2d.actions.interval;

/** Does nothing for its duration. */
public class CCDelayTime extends CCIntervalAction {

	public static CCDelayTime action(float duration) {
		return new CCDelayTime(duration);
	}

	protected CCDelayTime(float duration) {
		super(duration);
	}

	@Override
	public void update(float t) {
	}

	@Override
	public CCDelayTime reverse() {
		return new CCDelayTime(duration);
	}

	@Override
	public CCDelayTime copy() {
		return new CCDelayTime(duration);
	}
}
