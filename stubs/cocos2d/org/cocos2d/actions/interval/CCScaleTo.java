/* Stand-in for the cocos2d-android engine (not its source): scaling to a value, written from the app's calls. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales its target from its scale at the start to the given scale. */
public class CCScaleTo extends CCIntervalAction {

	private final float endScale_;
	private float startScale_;

	public static CCScaleTo action(float duration, float scale) {
		return new CCScaleTo(duration, scale);
	}

	protected CCScaleTo(float duration, float scale) {
		super(duration);
		endScale_ = scale;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		startScale_ = node.getScale();
	}

	@Override
	public void update(float t) {
		target.setScale(startScale_ + (endScale_ - startScale_) * t);
	}

	@Override
	public CCScaleTo copy() {
		return new CCScaleTo(duration, endScale_);
	}
}
