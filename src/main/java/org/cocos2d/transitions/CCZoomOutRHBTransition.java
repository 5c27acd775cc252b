package org.cocos2d.transitions;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;

/** Grows the incoming scene from a point near its lower right corner */
public class CCZoomOutRHBTransition extends CCTransitionScene {

	/** creates the transition */
	public static CCTransitionScene transition(float duration, CCScene scene){
		return transition_2( duration, scene);
	}

	public static CCZoomOutRHBTransition transition_2(float t,CCScene s )
	{
		return new CCZoomOutRHBTransition(t,s);
	}

	public CCZoomOutRHBTransition(float t, CCScene s )
	{
		super(t, s);
	}

	/** keeps the incoming scene on top */
	public void sceneOrder()
	{
		inSceneOnTop = true;
	}


	@Override
	public void onEnter()
	{
		super.onEnter();
		// Starts nearly invisible; scale-to 1 ends at exactly 1 whatever the start value is.
		inScene.setScale(0.001f);
		outScene.setScale(1.0f);
		// Anchor at 90% of width and 10% of height; for a 480x320 scene growth starts from
		// (432,32).
		inScene.setAnchorPoint(0.9f, 0.1f);

		// finish runs only after the incoming scene reaches full size.
		CCIntervalAction scaleIn = CCScaleTo.action(duration, 1.0f);
		inScene.runAction( CCSequence.actions(scaleIn,
						CCCallFunc.action(this, "finish")) );

	}
}
