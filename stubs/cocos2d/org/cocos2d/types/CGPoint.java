/* Stand-in for the cocos2d-android engine (not its source): a point, written from the app's calls. */
package org.cocos2d.types;

/** A point or vector in the engine's space (y up from the bottom). */
public class CGPoint {

	public float x;
	public float y;

	public CGPoint() {
	}

	public static CGPoint zero() {
		return new CGPoint();
	}

	public static CGPoint make(float x, float y) {
		CGPoint p = new CGPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
