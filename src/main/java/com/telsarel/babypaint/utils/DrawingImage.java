/*
 * Holds the single coloring page being painted: its pixels as an ARGB int array, a 24-slot
 * palette, the current color and a stack of fills for undo. load must run first, because it sets
 * the sprite, picture data, size and pixels that every later call uses; loadPalette fills the
 * palette and selectColor picks from it. Each fill runs the ImageTools flood fill on the array in
 * place, rebuilds a bitmap from it and sets that bitmap on the sprite as a texture, so the array
 * is the model and the sprite only displays it. Undo replays a recorded fill in reverse, while
 * resetToOriginal and loadPicture reload from files and clear the history.
 */
package com.telsarel.babypaint.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import com.telsarel.babypaint.Scenes.GroupScene;
import com.telsarel.babypaint.Scenes.PaintScene;
import com.telsarel.babypaint.data.PaintAction;
import com.telsarel.babypaint.data.PictureData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.nodes.TouchableSprite;
import org.cocos2d.opengl.CCTexture2D;

public class DrawingImage {
	private static DrawingImage instance;
	private PictureData pictureData;

	/**
	 * Zero marks an empty slot: addToPalette fills the first zero slot and isInPalette matches it,
	 * so a color of exactly 0 is never stored.
	 */
	private int[] palette = new int[24];
	private int currentColor;
	private int[] pixels;
	private int width;
	private int height;
	Handler handler;
	/**
	 * Boxed Integer colors of the template that are not white; a fill starting on any of these
	 * colors is refused.
	 */
	ArrayList usedColors = new ArrayList();
	private CCTexture2D texture;
	/**
	 * PaintAction entries with the newest on top, popped by undo.
	 */
	private Stack actions = new Stack();

	private String fileName ;
	/**
	 * True right after a load or reset and set false by each recorded fill; loadPicture does
	 * nothing while it is true.
	 */
	private boolean isUnchanged = true;

	TouchableSprite sprite = null;
	
	private DrawingImage(){
		
	}
	
	/**
	 * Lazy singleton without synchronization; every caller shares one page state.
	 */
	public static DrawingImage getInstance(){
		if (instance == null) {
			instance = new DrawingImage();
		}
		return instance;		
	}

	private void recordAction(int x, int y, int newColor, int oldColor) {
		// Both colors are kept so the fill can be reversed: undo fills back from newColor to
		// oldColor, starting at the same point.
		actions.add(new PaintAction(x, y, newColor, oldColor));
		isUnchanged = false;
	}

	private void applyAction(PaintAction action) {

		int x = action.x;
		int y = action.y;
		int newColor = action.newColor;
		int oldColor = action.oldColor;
		// Refill the painted area with the color it had before
		boolean filled = ImageTools.getInstance().floodFill(pixels,
				pixelIndex(x, y), this.width, oldColor, newColor);
		// The color arguments are swapped compared with floodFill below: oldColor is painted and
		// newColor is the color replaced.
		if (filled) {
			Bitmap saveBitmap = Bitmap.createBitmap(pixels, width, height,
					Bitmap.Config.ARGB_8888);

			if (saveBitmap != null) {
				// Every painted frame is cached under the same key.
				texture = CCTextureCache.sharedTextureCache().addImage(
						saveBitmap, "saveBitmap");

				sprite.setTexture(texture);
			}
		}
	}

	private int getPaletteColor(int index) {
		if (palette != null) {
			// There is no bounds check here; selectColor keeps the index within 0..23.
			return palette[index];
		} else {

			return 0;
		}
	}

	// Converts touch coordinates (origin at the bottom) to an index into the pixel array
	private int pixelIndex(int x, int y) {
		// Array rows run top to bottom, so y is flipped. Example: width 100, height 50, point (3,
		// 0) gives 100 * 49 + 3 = 4903, in the last row.
		return (this.width * (height - 1 - y)) + x;
	}

	private boolean isInPalette(int color) {
		for (int i = 0; i < 24; ++i) {
			if (palette[i] == color) {
				return true;
			}
		}
		return false;
	}

	private void addToPalette(int color) {
		for (int i = 0; i < 24; ++i) {
			// When all 24 slots are taken, the color is dropped without notice.
			if (palette[i] == 0) {
				palette[i] = color;
				break;
			}
		}
	}

	private void loadPicture() {
		if (!isUnchanged) {
			Bitmap bitMap = null;
			// Looks for a saved painting in the currently selected group's folder, named from the
			// zip url with .png, and falls back to the template image when none decodes.
			bitMap = BitmapFactory
					.decodeFile(PaintScene.storagePath
							+ File.separator
							+ GroupScene.selectedGroup
							+ File.separator
							+ FileUtils
									.getLocalFileName(pictureData.zipUrl));
			if(bitMap == null){
				bitMap = FileUtils.loadBitmap(pictureData, pictureData.paintPic);
			}
			width = bitMap.getWidth();
			height = bitMap.getHeight();
			pixels = new int[bitMap.getWidth() * bitMap.getHeight()];
			bitMap.getPixels(pixels, 0, bitMap.getWidth(), 0, 0,
					bitMap.getWidth(), bitMap.getHeight());
			CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(
					bitMap, "saveBitmap");
			// The pixels are copied out and the texture is built before the bitmap is recycled.
			bitMap.recycle();
			sprite.setTexture(tex);
			this.resetHistory();
		}
	}

	public void selectColor(int finger) {
		// Any index outside 0..23 leaves the current color unchanged.
		if ((finger >= 0) && (finger < 24)) {
			int color = getPaletteColor(finger);
			this.currentColor = color;
		}
	}

	public void floodFill(int x, int y) {
		// The point must lie inside the bitmap, or the array access throws.
		int oldColor = pixels[pixelIndex(x, y)];

		// Skips points that already have the current color, which also keeps ImageTools from
		// looping, and points on template colors such as outlines.
		if ((this.currentColor != oldColor) && !usedColors.contains(oldColor)) {
			boolean filled = ImageTools.getInstance().floodFill(pixels,
					pixelIndex(x, y), this.width, this.currentColor, oldColor);
			if (filled) {
				Bitmap saveBitmap = Bitmap.createBitmap(pixels, this.width, height,
						Bitmap.Config.ARGB_8888);
				// Only fills that ran are recorded, so undo never sees a skipped tap.
				this.recordAction(x, y, this.currentColor, oldColor);
				if (saveBitmap != null) {
					texture = CCTextureCache.sharedTextureCache().addImage(
							saveBitmap, "saveBitmap");

					sprite.setTexture(texture);
				}
			}
		}
	}

	/**
	 * Colors come from the first row of an asset image, one per column from left to right.
	 * Duplicates are skipped, and the palette is not cleared, so colors from an earlier call stay
	 * in it.
	 */
	public void loadPalette(Handler handler, String paletteName)
			throws IOException {
		this.handler = handler;
		InputStream in = CCDirector.theApp.getAssets().open(paletteName);

		Bitmap bitMap = BitmapFactory.decodeStream(in);
		in.close();
		int point = 0;

		for (int i = 0; i < bitMap.getWidth(); i++) {
			point = bitMap.getPixel(i, 0);

			if (!isInPalette(point)) {
				addToPalette(point);
			}
		}
		bitMap.recycle();
	}

	public void load(PictureData data, TouchableSprite sprite) {
		this.sprite = sprite;
		this.pictureData = data;		
		// The cache name with .zip replaced by .png, used to find a saved painting.
		this.fileName = FileUtils.getLocalFileName(data.zipUrl);
		Bitmap bitMap = null;
		bitMap = BitmapFactory
				.decodeFile(PaintScene.storagePath
						+ File.separator
						+ data.groupId
						+ File.separator
						+ fileName);

		// There is no saved painting in the picture's group folder, so painting starts from the
		// template.
		if (bitMap == null) {			
			bitMap = FileUtils.loadBitmap(data, data.paintPic);	
		}
		this.width = bitMap.getWidth();
		this.height = bitMap.getHeight();
		pixels = new int[bitMap.getWidth() * bitMap.getHeight()];
		bitMap.getPixels(pixels, 0, bitMap.getWidth(), 0, 0,
				bitMap.getWidth(), bitMap.getHeight());
		bitMap.recycle();

		// Collect the non-white colors of the template; these areas cannot be filled
		usedColors.clear();
		// Reads the template itself rather than the saved painting, so the list reflects only the
		// original line art.
		Bitmap templateBitmap = FileUtils.loadBitmap(data, data.paintPic);
		int[] templatePixels = new int[templateBitmap.getWidth() * templateBitmap.getHeight()];
		templateBitmap.getPixels(templatePixels, 0, templateBitmap.getWidth(), 0, 0,
				templateBitmap.getWidth(), templateBitmap.getHeight());
		templateBitmap.recycle();
		for (int i = 0; i < templatePixels.length; i++) {
			// Each distinct color is added once; contains is a linear scan, so the cost is the
			// number of pixels times the number of distinct colors.
			if ((templatePixels[i] != Color.WHITE)
					&& !usedColors.contains(templatePixels[i])) {
				usedColors.add(templatePixels[i]);
			}
		}
	}
	
	/**
	 * A new bitmap made from the current pixel array.
	 */
	public Bitmap toBitmap(){
		return Bitmap.createBitmap(pixels, width, height,
				Bitmap.Config.ARGB_8888);
	}

	public void resetHistory() {
		if (this.actions != null) {
			this.actions.removeAllElements();
			this.isUnchanged = true;
		}
	}

	/**
	 * Discards all fills by rereading the template rather than the saved painting, and always
	 * returns true.
	 */
	public boolean resetToOriginal() {

		// 读取原始文件①
		Bitmap bitMap = null;
		bitMap = FileUtils.loadBitmap(pictureData, pictureData.paintPic);
		this.width = bitMap.getWidth();
		this.height = bitMap.getHeight();
		pixels = new int[bitMap.getWidth() * bitMap.getHeight()];
		bitMap.getPixels(pixels, 0, bitMap.getWidth(), 0, 0,
				bitMap.getWidth(), bitMap.getHeight());
		// Cached under a different key from the fill textures.
		texture = CCTextureCache.sharedTextureCache().addImage(bitMap,
				"paintBitmap");
		bitMap.recycle();

		sprite.setTexture(texture);
		this.resetHistory();
		return true;
	}
	
	/**
	 * Layers are drawn at the origin without scaling: the painted pixels at the bottom, then
	 * frontPic, then blinkPic1. Returns null if either layer fails to load; otherwise returns the
	 * path from saveBitmapToTemp, which is empty when saving fails.
	 */
	public String  exportImage(){
		Paint paint = new Paint();
		
		Bitmap exportBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(
				exportBitmap);
		Bitmap paintBitmap = Bitmap.createBitmap(pixels, this.width, height,
				Bitmap.Config.ARGB_8888);
		canvas.drawBitmap(paintBitmap, 0, 0, paint);

		// middle layer
		Bitmap bitMap = FileUtils.loadBitmap(pictureData, pictureData.frontPic);
		if (bitMap != null) {
			canvas.drawBitmap(bitMap, 0, 0, paint);
		} else {
			return null;
		}
		bitMap.recycle();
		// foreground layer
		bitMap = FileUtils.loadBitmap(pictureData, pictureData.blinkPic1);
		if (bitMap != null) {
			canvas.drawBitmap(bitMap, 0, 0, paint);
		} else {
			return null;
		}
		bitMap.recycle();

		String targetPath = FileUtils
				.saveBitmapToTemp(exportBitmap);

		return targetPath;
	}

	public void undo() {
		// A single remaining action is never popped; the page is reloaded from file instead, which
		// also clears the history. Example: after three fills, two undos pop, and the third
		// reloads.
		if (actions.size() > 1) {
			PaintAction action = (PaintAction) this.actions.pop();
			if (action != null)
				applyAction(action);
		} else {
			this.loadPicture();
		}
	}
}
