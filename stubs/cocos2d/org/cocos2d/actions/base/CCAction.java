/* Stand-in for the cocos2d-android engine (not its source): the action base, written from the app's calls. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/**
 * Something that changes its target node over time. CCNode.runAction starts it and CCDirector's
 * frame loop steps it by the seconds elapsed until it is done, then stops it.
 */
public abstract class CCAction {

	/**
	 * Kept after stop here; cocos2d's stop sets the target to null.
	 */
	protected CCNode target;

	public void startWithTarget(CCNode node) {
		target = node;
	}

	public CCNode getTarget() {
		return target;
	}

	/** Called once the action is done or stopped. */
	public void stop() {
	}

	/** Advances the action by dt seconds. */
	public abstract void step(float dt);

	public abstract boolean isDone();

	/** A new, unstarted action doing the same, to run on another node. */
	public abstract CCAction copy();
}
