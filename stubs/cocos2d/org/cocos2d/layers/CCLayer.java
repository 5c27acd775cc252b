/* Stand-in for the cocos2d-android engine (not its source): a layer, written from the app's calls. */
package org.cocos2d.layers;

import java.util.ArrayList;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

/**
 * A screen-sized node that, while touch enabled, has CCTouchDispatcher offer touches to the
 * delegates added to it (lowest priority first, then in the order added) and then to itself.
 * Its own touch methods take nothing.
 */
public class CCLayer extends CCNode implements CCTouchDelegateProtocol {

	private boolean isTouchEnabled_;
	private final ArrayList<CCTouchDelegateProtocol> delegates_ = new ArrayList<CCTouchDelegateProtocol>();
	private final ArrayList<Integer> priorities_ = new ArrayList<Integer>();

	public static CCLayer node() {
		return new CCLayer();
	}

	protected CCLayer() {
		isRelativeAnchorPoint_ = false;
		setContentSize(CCDirector.sharedDirector().getScreenWidth(), CCDirector.sharedDirector().getScreenHeight());
	}

	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled_ = enabled;
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}

	/** Adds delegate once; a delegate that is a node gets touches while it is a shown child of this layer. */
	public void addDelegate(CCTouchDelegateProtocol delegate, int priority) {
		if (delegates_.contains(delegate))
			return;
		int i = 0;
		while (i < priorities_.size() && priorities_.get(i) <= priority)
			i++;
		delegates_.add(i, delegate);
		priorities_.add(i, priority);
	}

	/**
	 * For CCTouchDispatcher: the delegates to offer a touch to, in order, this layer last. Nodes no
	 * longer children of this layer are dropped; running, visible ones are offered.
	 */
	public ArrayList<CCTouchDelegateProtocol> touchDelegates() {
		ArrayList<CCTouchDelegateProtocol> out = new ArrayList<CCTouchDelegateProtocol>();
		for (int i = 0; i < delegates_.size(); i++) {
			CCTouchDelegateProtocol d = delegates_.get(i);
			if (d instanceof CCNode) {
				CCNode n = (CCNode) d;
				if (n.getParent() != this) {
					delegates_.remove(i);
					priorities_.remove(i--);
					continue;
				}
				if (!n.isRunning() || !n.getVisible())
					continue;
			}
			out.add(d);
		}
		out.add(this);
		return out;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesCancelled(MotionEvent event) {
		return false;
	}
}
