package com.telsarel.babypaint.utils;

/**
 * Scanline flood fill on a flat ARGB pixel array, shared through one eagerly created instance.
 * Starting from a seed index, it paints runs to the left and right, then marks and pushes matching
 * pixels in the rows above and below, using an IntStack as the work list.
 */
public class ImageTools {
	private static ImageTools instance = new ImageTools(); 
	long pixelCount=0;
	
	public static synchronized ImageTools getInstance(){
		return instance;		
	}	

	/**
	 * Scanline flood fill: replaces the connected area of replaceColor around node with targetColor.
	 */
	public boolean floodFill(int[] image, int node, int width, int targetColor, int replaceColor) { 
		pixelCount=0;
		int west, east;
		int length = image.length;
		IntStack iStack = new IntStack(this,length);
		iStack.push(node);
		// The seed is painted without checking its color, so callers pass its current color as
		// replaceColor. targetColor must differ from replaceColor: a painted pixel must stop
		// matching, or pixels would be pushed again without end.
		image[node] = targetColor; 
		while (iStack.hasItems() == true) { 
			west = node; 
			east = node;
			// west % width == 0 stops the scan at the row's first column. Example: width 4, node 5
			// is column 1; west moves to 4 and stops.
			while (west % width != 0 && image[west - 1] == replaceColor) { 
				--west;
				image[west] = targetColor; 
				pixelCount++;
			}
			while (east % width != width - 1 && image[east + 1] == replaceColor) { 
				++east; 
				image[east] = targetColor; 
				pixelCount++;
			}

			// Row above
			if (west - width >= 0) {
				// Only the span directly above the run is checked; each pixel is painted as it is
				// pushed, so no pixel is pushed twice.
				for (int up = west - width; up <= east - width; up++) {
					if (image[up] == replaceColor) {
						image[up] = targetColor;
						iStack.push(up);
						pixelCount++;
					}
				}
			}
			// Row below
			if (east + width < image.length) {
				for (int down = west + width; down <= east + width; down++) {
					if (image[down] == replaceColor) {
						image[down] = targetColor;
						iStack.push(down);
						pixelCount++;
					}
				}
			}
			// Popping the last item leaves top at 0, which ends the loop.
			node = iStack.pop(); 
		}
		// The result is always true.
		return true; 
	}  
} // End of class.
