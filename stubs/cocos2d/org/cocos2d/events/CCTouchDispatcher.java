/* Stand-in for the cocos2d-android engine (not its source): touch dispatch, written from the app's calls. */
package org.cocos2d.events;

import java.util.ArrayList;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

/**
 * Hands the view's touches to the running scene's visible, touch-enabled layers, topmost first,
 * each offering them to its delegates and then itself, until one answers true. A delegate that
 * answers true to a began gets the moves and the end of that touch alone. Events are dropped
 * while getDispatchEvents() is false (while a transition runs).
 */
public class CCTouchDispatcher {

	private static final CCTouchDispatcher shared_ = new CCTouchDispatcher();

	private boolean dispatchEvents_ = true;
	private CCTouchDelegateProtocol owner_;

	public static CCTouchDispatcher sharedDispatcher() {
		return shared_;
	}

	public boolean getDispatchEvents() {
		return dispatchEvents_;
	}

	public void setDispatchEvents(boolean dispatch) {
		dispatchEvents_ = dispatch;
		if (!dispatch)
			owner_ = null;
	}

	/** Dispatches one event of the view; true if a delegate took it. */
	public boolean onTouchEvent(MotionEvent event) {
		if (!dispatchEvents_)
			return false;
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			owner_ = null;
			for (CCTouchDelegateProtocol d : delegates()) {
				if (d.ccTouchesBegan(event)) {
					owner_ = d;
					return true;
				}
			}
			return false;
		}
		if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP
				&& action != MotionEvent.ACTION_CANCEL)
			return false;
		CCTouchDelegateProtocol owner = owner_;
		if (action != MotionEvent.ACTION_MOVE)
			owner_ = null;
		if (owner != null)
			return deliver(owner, action, event);
		for (CCTouchDelegateProtocol d : delegates()) {
			if (deliver(d, action, event))
				return true;
		}
		return false;
	}

	private static boolean deliver(CCTouchDelegateProtocol d, int action, MotionEvent event) {
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			return d.ccTouchesMoved(event);
		case MotionEvent.ACTION_UP:
			return d.ccTouchesEnded(event);
		default:
			return d.ccTouchesCancelled(event);
		}
	}

	/** The delegates of the running scene's touch layers, topmost layer first. */
	private static ArrayList<CCTouchDelegateProtocol> delegates() {
		ArrayList<CCLayer> layers = new ArrayList<CCLayer>();
		CCNode scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null)
			collect(scene, layers);
		ArrayList<CCTouchDelegateProtocol> out = new ArrayList<CCTouchDelegateProtocol>();
		for (int i = layers.size() - 1; i >= 0; i--)
			out.addAll(layers.get(i).touchDelegates());
		return out;
	}

	/** Visible touch-enabled layers in drawing order: a node before its children, by z. */
	private static void collect(CCNode node, ArrayList<CCLayer> out) {
		if (!node.getVisible())
			return;
		if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled())
			out.add((CCLayer) node);
		for (CCNode child : node.getChildren())
			collect(child, out);
	}
}
