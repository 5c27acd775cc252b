/* Stand-in for the cocos2d-android engine (not its source): a texture, written from the app's calls. */
package org.cocos2d.opengl;

import android.graphics.Bitmap;

/**
 * Holds only the size of the Bitmap it was made from; nothing is uploaded anywhere, so the
 * caller may recycle the Bitmap right after.
 */
public class CCTexture2D {

	private final float width;
	private final float height;

	public CCTexture2D(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
