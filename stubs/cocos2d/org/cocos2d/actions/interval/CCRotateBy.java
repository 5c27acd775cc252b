/* Stand-in for the cocos2d-android engine (not its source): turning by an angle, written from the app's calls. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Turns its target by the given degrees (clockwise) over the duration. */
public class CCRotateBy extends CCIntervalAction {

	private final float angle_;
	private float startAngle_;

	public static CCRotateBy action(float duration, float angle) {
		return new CCRotateBy(duration, angle);
	}

	protected CCRotateBy(float duration, float angle) {
		super(duration);
		angle_ = angle;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		startAngle_ = node.getRotation();
	}

	@Override
	public void update(float t) {
		target.setRotation(startAngle_ + angle_ * t);
	}

	/** Turns back by the same angle. */
	@Override
	public CCRotateBy reverse() {
		return new CCRotateBy(duration, -angle_);
	}

	@Override
	public CCRotateBy copy() {
		return new CCRotateBy(duration, angle_);
	}
}
