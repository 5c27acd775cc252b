/*
 * Grows the incoming scene from a thousandth of its size while it spins through two turns. This is
 * done by running the reverse of a combined shrink-and-spin, after which the transition calls
 * finish.
 */
package org.cocos2d.transitions;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCScene;

/** Rotates and grows the incoming scene */
public class CCRotoZoomOutTransition extends CCTransitionScene {

	/** creates the transition */
	public static CCTransitionScene transition(float duration, CCScene scene){
		return transition_2( duration, scene);
	}

	public static CCRotoZoomOutTransition transition_2(float t,CCScene s )
	{
		return new CCRotoZoomOutTransition(t,s);
	}

	public CCRotoZoomOutTransition(float t, CCScene s )
	{
		super(t,s);
	}


	@Override
	public void onEnter()
	{
		super.onEnter();
		// Starting at 0.001 matters: the reversed ScaleBy multiplies by 1000, which brings the
		// scale to exactly 1.0.
		inScene.setScale(0.001f);
		outScene.setScale(1.0f);
		inScene.setAnchorPoint(0.5f, 0.5f);
		outScene.setAnchorPoint(0.5f, 0.5f);

		CCIntervalAction rotozoom = CCSpawn.actions(CCScaleBy.action(duration, 0.001f), CCRotateBy.action(duration, 720));
		// Reversing the spawn reverses both parts, so the rotation runs -720 degrees.
		inScene.runAction( CCSequence.actions(rotozoom.reverse(),
						CCCallFunc.action(this, "finish"))
				);

	}
}
