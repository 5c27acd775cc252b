/*
 * Drives the paint scene with real touches on a launched activity and checks the drawing's pixels
 * after each step. The long test is one sequence whose steps depend on each other:
 * openCentredPicture sets aty, opened and scene, and pixel reads the shared DrawingImage bitmap
 * the scene paints into. fill and menu both gate on PaintScene.laststepDone before touching, so
 * taps are not sent while that flag is true. The second test points one stored picture at URLs
 * with no files and leaves an empty drawing file, then checks that opening it removes the record,
 * the file and the cover-flow entry, and shows a dialog.
 */
package com.telsarel.babypaint.Scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.telsarel.babypaint.AppHarness;
import com.telsarel.babypaint.BabyPaintAty;
import com.telsarel.babypaint.R;
import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.kpsql.KCPicturesSql;
import com.telsarel.babypaint.utils.DrawingImage;
import com.telsarel.babypaint.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Painting a built-in picture: pen, fill, undo, clear, save, the finished picture, back and reopen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {
	private BabyPaintAty aty;
	/**
	 * Looked up from SceneManager only after the cover tap, so it is the paint scene that tap
	 * opened.
	 */
	private PaintScene scene;
	/**
	 * The cover-flow item that was centred when tapped; its zipUrl names the saved drawing file.
	 */
	private PictureData opened;

	@Test
	public void penFillUndoClearSavePencilBackAndReopen() throws Exception {
		openCentredPicture();
		// The saved drawing lives in the folder for group -1, the built-in group, under the zip
		// URL's local file name; menu(3) is checked against this file later.
		File saved = new File(PaintScene.storagePath, "-1/" + FileUtils.getLocalFileName(opened.zipUrl));
		// pen returns the asset's colour at the tapped slot, so expected fill colours come from
		// paintPens.png rather than constants.
		int red = pen(0);
		fill(20, 20);
		// The background region fills to its far corner and stops at the outline; the ring
		// outside the outline stays white.
		assertEquals(red, pixel(20, 20));
		assertEquals(red, pixel(680, 420));
		assertEquals(Color.BLACK, pixel(10, 10));
		assertEquals(Color.WHITE, pixel(3, 3));
		// Menu 1 undoes the last fill, leaving the background white again.
		menu(1);
		assertEquals(Color.WHITE, pixel(20, 20));

		fill(20, 20);
		// Clearing only happens after the dialog's submit button; the idle lets the dialog close
		// before the pixel check.
		menu(2);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.btnSubmit).performClick();
		AppHarness.idle(500);
		assertFalse(ask.isShowing());
		assertEquals(Color.WHITE, pixel(20, 20));

		fill(20, 20);
		menu(3);
		// Decoding the saved file proves the fill reached disk, not just the in-memory drawing.
		assertEquals(red, BitmapFactory.decodeFile(saved.getPath()).getPixel(20, 20));
		assertEquals(aty.getString(R.string.save_success_allowshare_pic), ShadowToast.getTextOfLatestToast());

		// The bird button shows the finished picture over a dim layer.
		AppHarness.tap(aty, scene.birdButton);
		assertTrue(scene.isDimVisible());
		// A tap on the finished picture hides it and paints nothing under it.
		tapPicture(3, 3);
		assertFalse(scene.isDimVisible());
		assertEquals(Color.WHITE, pixel(3, 3));

		// Pen slot 9 gives a second colour, so the two fills can be told apart after reopening.
		int blue = pen(9);
		fill(3, 3);
		// Going back keeps the same picture centred in the cover flow, so tapCentredCover reopens
		// the one just painted.
		menu(0);
		assertEquals(1002, aty.getCurrentSceneId());
		tapCentredCover();
		// Back saved the drawing: both fills are there, and painting goes on from them.
		assertEquals(red, pixel(20, 20));
		assertEquals(blue, pixel(3, 3));
		int green = pen(5);
		fill(20, 20);
		assertEquals(green, pixel(20, 20));
		// Undo after reopening returns to red, so the undo history starts from the saved drawing,
		// not from white.
		menu(1);
		assertEquals(red, pixel(20, 20));
	}

	@Test
	public void pictureWithMissingFilesIsRemovedWithDialog() throws Exception {
		aty = AppHarness.launch();
		File groupDir = new File("/sdcard/KidsColor/MGroup/-1");
		// The folder may be created on the host's /sdcard; the finally block removes it only when
		// it did not exist before.
		boolean hadGroupDir = groupDir.exists();
		// 1002 centres the fifth of the group's ten pictures: its files go missing.
		PictureData gone = (PictureData) KCPicturesSql.getInstance().listPictures(-1).get(4);
		// Loopback port 9 URLs, for which no local files exist.
		String url = "http://127.0.0.1:9/gone/p9";
		gone.zipUrl = url + ".zip";
		gone.paintPic = url + "_a.png";
		gone.frontPic = url + "_b.png";
		gone.showPic = url + "_c.png";
		KCPicturesSql.getInstance().updatePicture(gone);
		File drawing = new File(aty.getFilesDir(), "-1/" + FileUtils.getLocalFileName(gone.zipUrl));
		drawing.getParentFile().mkdirs();
		// An empty drawing file for that picture, so its removal can be checked.
		new FileOutputStream(drawing).close();
		try {
			openGroup();
			tapCentredCover();
			assertEquals(gone.id, opened.id);
			assertEquals(1002, aty.getCurrentSceneId());
			// Ten pictures minus the removed one.
			assertEquals(9, coverFlow().getCount());
			assertFalse(aty.getPictureList().contains(opened));
			assertFalse(KCPicturesSql.getInstance().existsPicture(gone.id));
			assertFalse(drawing.exists());
			Dialog done = ShadowDialog.getLatestDialog();
			assertTrue(done.isShowing());
			assertEquals(aty.getString(R.string.delete_drawing_finish),
					((TextView) done.findViewById(R.id.dialog_Message)).getText().toString());
		} finally {
			if (!hadGroupDir) {
				groupDir.delete();
			}
		}
	}

	/**
	 * Launches, opens the built-in group, checks its ten covers and opens the centred one; aty,
	 * opened and scene are all set here.
	 */
	private void openCentredPicture() {
		aty = AppHarness.launch();
		openGroup();
		assertEquals(10, coverFlow().getCount());
		tapCentredCover();
	}

	private void openGroup() {
		// Position 0 of the group gallery is the home tile; 1 is the built-in group.
		touch(aty.findViewById(R.id.gallery_group), 1);
		assertEquals(1002, aty.getCurrentSceneId());
	}

	private void tapCentredCover() {
		opened = (PictureData) coverFlow().getSelectedItem();
		// getChildAt counts from the first visible item, so the adapter position is shifted:
		// selected 4 with first visible 2 touches child 2.
		touch(coverFlow(), coverFlow().getSelectedItemPosition() - coverFlow().getFirstVisiblePosition());
		scene = SceneManager.getInstance().getPaintScene();
	}

	private Gallery coverFlow() {
		return aty.findViewById(R.id.coverflow);
	}

	/** Taps pen slot k of the strip (24 equal slots) and returns the strip's colour there. */
	private int pen(int k) throws Exception {
		// Slot k's centre is slot * k + slot / 2 from the strip's left edge; with a 960-wide
		// strip, slot is 40 and pen(9) taps 380 in, at height 40.
		float slot = scene.penStrip.getWidth() / 24;
		AppHarness.tapAt(aty, scene.penStrip.getPosition().x + slot * k + slot / 2, 40);
		// The same offset and height are read from paintPens.png, so the returned colour is the
		// asset's colour at the tapped spot.
		return BitmapFactory.decodeStream(aty.getAssets().open("paintPens.png")).getPixel((int) (slot * k + slot / 2), 40);
	}

	private void fill(int x, int y) {
		// Polls until PaintScene.laststepDone is false, so no tap is sent while it is set.
		AppHarness.waitFor(() -> !PaintScene.laststepDone);
		tapPicture(x, y);
	}

	/** Taps the picture at pixel (x, y), counted from its top-left corner. */
	private void tapPicture(int x, int y) {
		CCNode pic = scene.drawingSprite;
		// Cocos y grows upwards while bitmap y grows downwards, so y is flipped against the
		// sprite's height, and 0.5 aims at the pixel centre: for a 600-high sprite at y 0, row 20
		// is tapped at 579.5.
		AppHarness.tapAt(aty, pic.getPosition().x + x + 0.5f,
				pic.getPosition().y + pic.getContentSize().height - y - 0.5f);
	}

	/** Taps item i of the side menu: 0 back, 1 last step, 2 clean, 3 save. */
	private void menu(int i) {
		AppHarness.waitFor(() -> !PaintScene.laststepDone);
		AppHarness.tap(aty, scene.menu.getChildren().get(i));
	}

	private static int pixel(int x, int y) {
		// Reads the shared DrawingImage bitmap, not what is on screen.
		return DrawingImage.getInstance().toBitmap().getPixel(x, y);
	}

	private void touch(ViewGroup list, int child) {
		View c = list.getChildAt(child);
		// Down and up 50 ms apart at the child's centre form a tap; the idle lets the gallery's
		// handlers and the scene switch run.
		float x = c.getLeft() + c.getWidth() / 2f;
		float y = c.getTop() + c.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHarness.idle(1000);
	}
}
