/* Stand-in for the cocos2d-android engine (not its source): a rectangle, written from the app's calls. */
package org.cocos2d.types;

/** A rectangle: its bottom-left origin and its size. */
public class CGRect {

	public CGPoint origin = CGPoint.zero();
	public CGSize size = new CGSize();

	public static CGRect make(float x, float y, float width, float height) {
		CGRect r = new CGRect();
		r.origin = CGPoint.make(x, y);
		r.size = CGSize.make(width, height);
		return r;
	}

	/** True when p lies in r, left and bottom edges included, right and top edges excluded. */
	public static boolean containsPoint(CGRect r, CGPoint p) {
		return p.x >= r.origin.x && p.x < r.origin.x + r.size.width
				&& p.y >= r.origin.y && p.y < r.origin.y + r.size.height;
	}

	@Override
	public String toString() {
		return "[" + origin + " " + size + "]";
	}
}
