/* Stand-in for the cocos2d-android engine (not its source): a size, written from the app's calls. */
package org.cocos2d.types;

/** A width and a height. */
public class CGSize {

	public float width;
	public float height;

	public static CGSize make(float width, float height) {
		CGSize s = new CGSize();
		s.width = width;
		s.height = height;
		return s;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
