/*
 * A plain, mutable value record; the constructor stores its four arguments and does nothing else.
 */
package com.telsarel.babypaint.data;

/**
 * One recorded fill: where it started, the colour it laid and the colour it covered.
 */
public class PaintAction {
	public int x;
	public int y;
	public int newColor;
	public int oldColor;

	public PaintAction(int x, int y, int newColor, int oldColor) {
		this.x = x;
		this.y = y;
		this.newColor = newColor;
		this.oldColor = oldColor;
	}
}
