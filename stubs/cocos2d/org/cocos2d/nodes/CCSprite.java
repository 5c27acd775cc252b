/* Stand-in for the cocos2d-android engine (not its source): a textured node, written from the app's calls. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/** A node showing a texture; its content size follows the texture's size. */
public class CCSprite extends CCNode {

	protected CCTexture2D texture_;
	private int opacity_ = 255;

	/** Loads the named asset through CCTextureCache; a missing asset throws. */
	public static CCSprite sprite(String name) {
		return new CCSprite(name);
	}

	public static CCSprite sprite(CCTexture2D texture) {
		return new CCSprite(texture);
	}

	public CCSprite(String name) {
		this(CCTextureCache.sharedTextureCache().addImage(name));
	}

	/**
	 * The anchor point stays at the node default of (0,0), unlike the engine's sprite, which
	 * centres it at (0.5,0.5).
	 */
	public CCSprite(CCTexture2D texture) {
		if (texture != null)
			setTexture(texture);
	}

	public CCTexture2D getTexture() {
		return texture_;
	}

	public void setTexture(CCTexture2D texture) {
		texture_ = texture;
		if (texture != null)
			setContentSize(texture.getWidth(), texture.getHeight());
	}

	/** The whole texture, from (0,0); an empty rectangle without a texture. */
	public CGRect getTextureRect() {
		if (texture_ == null)
			return CGRect.make(0, 0, 0, 0);
		return CGRect.make(0, 0, texture_.getWidth(), texture_.getHeight());
	}

	public int getOpacity() {
		return opacity_;
	}

	public void setOpacity(int opacity) {
		opacity_ = opacity;
	}
}
