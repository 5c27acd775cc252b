/* Stand-in for the cocos2d-android engine (not its source): an image menu item, written from the app's calls. */
package org.cocos2d.menus;

import java.lang.reflect.Method;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

/**
 * A menu entry with a normal and a selected image (its size is the normal image's). Activating it
 * calls target.selector(sender) by reflection, the item being the sender; a missing method
 * throws when the item is made.
 */
public class CCMenuItemImage extends CCNode {

	private final CCSprite normalImage_;
	private final CCSprite selectedImage_;
	private final Object target_;
	private final Method method_;
	private boolean isSelected_;

	public static CCMenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
		return new CCMenuItemImage(normalImage, selectedImage, target, selector);
	}

	protected CCMenuItemImage(String normalImage, String selectedImage, Object target, String selector) {
		normalImage_ = CCSprite.sprite(normalImage);
		selectedImage_ = CCSprite.sprite(selectedImage);
		target_ = target;
		method_ = CCCallFunc.findMethod(target.getClass(), selector, Object.class);
		// The anchor point stays at (0,0), unlike the engine's menu items, which centre it at
		// (0.5,0.5).
		setContentSize(normalImage_.getContentSize().width, normalImage_.getContentSize().height);
	}

	public void selected() {
		isSelected_ = true;
	}

	public void unselected() {
		isSelected_ = false;
	}

	public boolean isSelected() {
		return isSelected_;
	}

	/** Calls the target's method with this item. */
	public void activate() {
		CCCallFunc.invoke(method_, target_, this);
	}
}
