/*
 * Shrinks the outgoing scene to 0.001 of its size about an anchor near its lower right corner. The
 * incoming scene is visible beneath it, and when the shrink ends the transition calls finish.
 */
package org.cocos2d.transitions;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;

/** Shrinks the outgoing scene towards a point near its lower right corner. */
public class CCZoomInRHBTransition extends CCTransitionScene {

	/** creates the transition */
	public static CCTransitionScene transition(float duration, CCScene scene){
		return transition_2( duration, scene);
	}

	public static CCZoomInRHBTransition transition_2(float t,CCScene s )
	{
		return new CCZoomInRHBTransition(t,s) ;
	}

	public CCZoomInRHBTransition(float t, CCScene s )
	{
		super(t, s);
	}


	/** keeps the outgoing scene on top */
	public void sceneOrder()
	{
		inSceneOnTop = false;
	}


	@Override
	public void onEnter()
	{
		super.onEnter();
		inScene.setScale(1.0f);
		outScene.setScale(1.0f);

		// Needed so the incoming scene is uncovered as the outgoing scene shrinks.
		inScene.setVisible(true);

		// The anchor is 90% of the way across and 10% of the way up; the scene collapses towards
		// that point.
		outScene.setAnchorPoint(0.9f, 0.1f);

		// Multiplies the scale of 1 set above by 0.001.
		CCIntervalAction shrink = CCScaleBy.action(duration, 0.001f);
		outScene.runAction( CCSequence.actions(shrink,
						CCCallFunc.action(this, "finish")) );
	}
}
