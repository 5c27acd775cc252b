/*
 * Spins the outgoing scene through two full turns while shrinking it to a thousandth of its size,
 * with the incoming scene visible beneath it. When both actions end, the transition calls finish.
 */
package org.cocos2d.transitions;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCScene;

/** Rotates and shrinks the outgoing scene */
public class CCRotoZoomInTransition extends CCTransitionScene {

	/** creates the transition */
	public static CCTransitionScene transition(float duration, CCScene scene){
		// Forwards to transition_2; the result is typed as the base transition.
		return transition_2( duration, scene);
	}

	public static CCRotoZoomInTransition transition_2(float t, CCScene s )
	{
		return new CCRotoZoomInTransition(t ,s );
	}

	public CCRotoZoomInTransition(float t, CCScene s )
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
		// Both scenes are reset to full size in case a previous transition left them scaled.
		inScene.setScale(1.0f);
		outScene.setScale(1.0f);

		inScene.setVisible(true);

		// A centred anchor makes both the spin and the shrink pivot on the middle of the scene.
		outScene.setAnchorPoint(0.5f, 0.5f);

		// CCSpawn runs both actions together over the same duration: 720 degrees is two turns, and
		// ScaleBy takes the scale from 1 × 0.001 to 0.001. The sequence then calls finish by its
		// name.
		CCIntervalAction rotozoom = CCSpawn.actions(CCScaleBy.action(duration, 0.001f), CCRotateBy.action(duration, 720));
		outScene.runAction( CCSequence.actions(rotozoom,
						CCCallFunc.action(this, "finish")) );
	}

}
