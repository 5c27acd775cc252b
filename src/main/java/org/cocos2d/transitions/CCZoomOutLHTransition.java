/*
 * Grows the incoming scene from 0.001 of its size to full size about an anchor low on its vertical
 * centre line. The incoming scene is kept on top so that it covers the outgoing scene as it grows,
 * and then the transition calls finish.
 */
package org.cocos2d.transitions;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCScene;

/** Grows the incoming scene from a point near its bottom center */
public class CCZoomOutLHTransition extends CCTransitionScene {

	/** creates the transition */
	public static CCTransitionScene transition(float duration, CCScene scene){
		return transition_2( duration, scene);
	}

	public static CCZoomOutLHTransition transition_2(float t,CCScene s )
	{
		return new CCZoomOutLHTransition(t,s) ;
	}

	public CCZoomOutLHTransition(float t, CCScene s )
	{
		super(t, s);
	}


	/**
	 * Putting the incoming scene on top lets it cover the outgoing scene while it grows.
	 */
	public void sceneOrder()
	{
		inSceneOnTop = true;
	}



	@Override
	public void onEnter()
	{
		super.onEnter();

		// The incoming scene starts almost invisible and expands from its anchor.
		inScene.setScale(0.001f);
		outScene.setScale(1.0f);

		// The anchor is half way across and a tenth of the way up.
		inScene.setAnchorPoint(0.5f, 0.1f);

		// ScaleTo aims at an absolute 1.0, so the end size does not depend on the starting scale,
		// unlike ScaleBy.
		CCIntervalAction scaleIn = CCScaleTo.action(duration, 1.0f);
		inScene.runAction( CCSequence.actions(scaleIn,
						CCCallFunc.action(this, "finish")) );

	}
}
