/* Stand-in for the cocos2d-android engine (not its source): jumping, written from the app's calls. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves its target by delta in the given number of parabolic jumps of the given height. */
public class CCJumpBy extends CCIntervalAction {

	private final CGPoint delta_;
	private final float height_;
	private final int jumps_;
	private CGPoint start_;

	public static CCJumpBy action(float duration, CGPoint delta, float height, int jumps) {
		return new CCJumpBy(duration, delta, height, jumps);
	}

	protected CCJumpBy(float duration, CGPoint delta, float height, int jumps) {
		super(duration);
		delta_ = CGPoint.make(delta.x, delta.y);
		height_ = height;
		jumps_ = jumps;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		start_ = node.getPosition();
	}

	@Override
	public void update(float t) {
		float frac = (t * jumps_) % 1.0f;
		float y = height_ * 4 * frac * (1 - frac) + delta_.y * t;
		target.setPosition(start_.x + delta_.x * t, start_.y + y);
	}

	@Override
	public CCJumpBy copy() {
		return new CCJumpBy(duration, delta_, height_, jumps_);
	}
}
