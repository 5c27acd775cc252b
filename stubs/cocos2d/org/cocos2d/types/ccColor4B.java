/* Stand-in for the cocos2d-android engine (not its source): an RGBA colour, written from the app's calls. */
package org.cocos2d.types;

/** A colour with red, green, blue and alpha from 0 to 255. */
public class ccColor4B {

	public int r;
	public int g;
	public int b;
	public int a;

	public ccColor4B(int r, int g, int b, int a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
