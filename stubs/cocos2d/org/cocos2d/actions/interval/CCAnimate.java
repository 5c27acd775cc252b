/* Stand-in for the cocos2d-android engine (not its source): frame animation, written from the app's calls. */
package org.cocos2d.actions.interval;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

/**
 * Shows the animation's frames one after the other on its target sprite, each for an equal share
 * of the duration; with restoreOriginalFrame the sprite gets its texture back when it stops.
 */
public class CCAnimate extends CCIntervalAction {

	private final ArrayList<CCTexture2D> frames_;
	private final boolean restoreOriginalFrame_;
	private CCTexture2D originalFrame_;

	public static CCAnimate action(float duration, CCAnimation animation, boolean restoreOriginalFrame) {
		return new CCAnimate(duration, animation.frames(), restoreOriginalFrame);
	}

	protected CCAnimate(float duration, ArrayList<CCTexture2D> frames, boolean restoreOriginalFrame) {
		super(duration);
		frames_ = frames;
		restoreOriginalFrame_ = restoreOriginalFrame;
	}

	@Override
	public void startWithTarget(CCNode node) {
		super.startWithTarget(node);
		originalFrame_ = ((CCSprite) node).getTexture();
	}

	@Override
	public void update(float t) {
		if (frames_.isEmpty())
			return;
		int i = Math.min(frames_.size() - 1, (int) (t * frames_.size()));
		CCSprite sprite = (CCSprite) target;
		if (sprite.getTexture() != frames_.get(i))
			sprite.setTexture(frames_.get(i));
	}

	@Override
	public void stop() {
		if (restoreOriginalFrame_ && target != null)
			((CCSprite) target).setTexture(originalFrame_);
	}

	/** The same frames in reverse order. */
	@Override
	public CCAnimate reverse() {
		ArrayList<CCTexture2D> reversed = new ArrayList<CCTexture2D>(frames_);
		Collections.reverse(reversed);
		return new CCAnimate(duration, reversed, restoreOriginalFrame_);
	}

	@Override
	public CCAnimate copy() {
		return new CCAnimate(duration, new ArrayList<CCTexture2D>(frames_), restoreOriginalFrame_);
	}
}
