/* Stand-in for the cocos2d-android engine (not its source): scaling by a factor, written from the app's calls. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Multiplies its target's scale at the start by the given factor over the duration. */
public class CCScaleBy extends CCIntervalAction {

	private final float factor_;
	private float startScale_;

	public static CCScaleBy action(float duration, float factor) {
		return new CCScaleBy(duration, factor);
	}

	protected CCScaleBy(float duration, float factor) {
		super(duration);
		factor_ = factor;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		startScale_ = node.getScale();
	}

	@Override
	public void update(float t) {
		target.setScale(startScale_ + (startScale_ * factor_ - startScale_) * t);
	}

	/** Scales by the inverse factor. */
	@Override
	public CCScaleBy reverse() {
		return new CCScaleBy(duration, 1 / factor_);
	}

	@Override
	public CCScaleBy copy() {
		return new CCScaleBy(duration, factor_);
	}
}
