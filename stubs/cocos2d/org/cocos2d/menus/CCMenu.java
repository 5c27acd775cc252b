/* Stand-in for the cocos2d-android engine (not its source): a menu, written from the app's calls. */
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * A touch-enabled layer of menu items: a touch that begins on an item takes the touch and
 * selects the item under it as it moves; the item under it when it ends is activated.
 */
public class CCMenu extends CCLayer {

	private CCMenuItemImage selectedItem_;
	private boolean tracking_;

	public static CCMenu menu(CCMenuItemImage... items) {
		return new CCMenu(items);
	}

	/**
	 * The menu stays at position (0,0) with the layer's anchor, unlike the engine's menu, which
	 * centres itself on the screen when it is made.
	 */
	protected CCMenu(CCMenuItemImage[] items) {
		for (CCMenuItemImage item : items)
			addChild(item);
		setIsTouchEnabled(true);
	}

	/** The visible item under the touch, or null. */
	private CCMenuItemImage itemForTouch(MotionEvent event) {
		CGPoint p = new CGPoint();
		CCDirector.sharedDirector().convertToGL(event.getX(), event.getY(), p);
		for (CCNode child : getChildren()) {
			if (!(child instanceof CCMenuItemImage) || !child.getVisible())
				continue;
			CGPoint local = child.convertToNodeSpace(p.x, p.y);
			CGRect r = CGRect.make(0, 0, child.getContentSize().width, child.getContentSize().height);
			if (CGRect.containsPoint(r, local))
				return (CCMenuItemImage) child;
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		select(itemForTouch(event));
		tracking_ = selectedItem_ != null;
		return tracking_;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (tracking_)
			select(itemForTouch(event));
		return tracking_;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		if (!tracking_)
			return false;
		tracking_ = false;
		CCMenuItemImage item = selectedItem_;
		select(null);
		if (item != null && itemForTouch(event) == item)
			item.activate();
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		if (!tracking_)
			return false;
		tracking_ = false;
		select(null);
		return true;
	}

	private void select(CCMenuItemImage item) {
		if (item == selectedItem_)
			return;
		if (selectedItem_ != null)
			selectedItem_.unselected();
		selectedItem_ = item;
		if (item != null)
			item.selected();
	}
}
