/* Stand-in for the cocos2d-android engine (not its source): a plain-colour layer, written from the app's calls. */
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

/** A layer filled with one colour (kept, not drawn). */
public class CCColorLayer extends CCLayer {

	private final ccColor4B color_;

	public static CCColorLayer node(ccColor4B color) {
		return new CCColorLayer(color);
	}

	protected CCColorLayer(ccColor4B color) {
		color_ = new ccColor4B(color.r, color.g, color.b, color.a);
	}
}
