/*
 * Checks painting rules through the app's own classes under Robolectric with native graphics. The
 * flood-fill test drives ImageTools on a small text picture, where each character of IMAGE is one
 * pixel of a 6-wide, 5-high image. The undo and palette tests launch the app through AppHarness
 * and paint the first built-in picture with DrawingImage. The file tests build zips from a bundled
 * asset and check where FileUtils puts them and finds them.
 */
package com.telsarel.babypaint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.telsarel.babypaint.Scenes.SceneManager;
import com.telsarel.babypaint.common.TextureKey;
import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.kpsql.KCPicturesSql;
import com.telsarel.babypaint.utils.DrawingImage;
import com.telsarel.babypaint.utils.FileUtils;
import com.telsarel.babypaint.utils.ImageTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2d.nodes.TouchableSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules painting rests on: the fill's bounds, undo, the palette, where picture files live. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingRulesTest {
	// '.' white, '#' black, 'o' grey, 'X' the fill.
	private static final String[] IMAGE = { "..#...", "..#...", "#o#...", "...#o#", ".#...." };

	@Test
	public void floodFillKeepsToItsRegionStopsAtTheEdgesAndNeverWrapsToTheNextRow() {
		// Each row's last pixel is followed in memory by the next row's first one.
		assertFill(4, 0, "..#XXX", "..#XXX", "#o#XXX", "...#o#", ".#....");
		// From (0, 4) the fill climbs to row 3 and goes round the black pixel at (1, 4) through
		// (2, 3); row 2's last pixel, just before the start row in memory, stays white.
		assertFill(0, 4, "..#...", "..#...", "#o#...", "XXX#o#", "X#XXXX");
		// The grey pixel below stops the fill just as black does, since only white is replaced.
		assertFill(0, 1, "XX#...", "XX#...", "#o#...", "...#o#", ".#....");
	}

	@Test
	public void undoTakesFillsBackLastFirstAndTheLastOneReloadsThePicture() {
		DrawingImage d = loadedPicture();
		int first = fill(d, 0, 20, 20);
		int second = fill(d, 1, 3, 3);
		// The first and third fills hit the same place, so after one undo the first colour shows
		// there again.
		fill(d, 2, 20, 20);
		d.undo();
		assertEquals(first, pixel(20, 20));
		assertEquals(second, pixel(3, 3));
		d.undo();
		assertEquals(first, pixel(20, 20));
		// The second undo removes the fill at (3, 3), which was white before it.
		assertEquals(Color.WHITE, pixel(3, 3));
		d.undo();
		// The last undo leaves the picture as it was loaded.
		assertEquals(Color.WHITE, pixel(20, 20));
	}

	@Test
	public void paletteHoldsTheBoardsTwentyFourColoursInOrder() throws Exception {
		DrawingImage d = loadedPicture();
		Bitmap board = BitmapFactory.decodeStream(asset("colorBoard.png"));
		Set<Integer> seen = new HashSet<Integer>();
		for (int i = 0; i < 24; i++) {
			int c = fill(d, i, 20, 20);
			// The middle of the board's i-th swatch, row 0.
			assertEquals(board.getPixel(board.getWidth() * (2 * i + 1) / 48, 0), c);
			assertEquals(0xff, Color.alpha(c));
			assertNotEquals(Color.WHITE, c);
			// add returns false on a repeat, so no two slots share a colour.
			assertTrue(seen.add(c));
		}
		int selected = fill(d, 3, 3, 3);
		// Slots 24 and -1 are outside the palette and must leave slot 3 selected, so painting
		// again gives the same colour.
		d.selectColor(24);
		d.selectColor(-1);
		assertEquals(selected, paint(d, 20, 20));
	}

	@Test
	public void aDownloadedPicturesFilesAreUnzippedWhereTheyAreLoadedFrom() throws Exception {
		PictureData pic = new PictureData();
		pic.groupId = 7357;
		String url = "http://127.0.0.1:9/g7/p1";
		pic.zipUrl = url + ".zip";
		pic.paintPic = url + "_a.png";
		pic.frontPic = url + "_b.png";
		pic.showPic = url + "_c.png";
		File zip = new File(FileUtils.getZipPath(pic));
		File folder = new File(FileUtils.getPictureFolderPath(pic));
		try {
			// The zip sits next to its picture folder and has the same name.
			assertEquals(folder.getPath() + ".zip", zip.getPath());
			// A saved drawing is named after the folder; like names in two folders stay apart.
			assertEquals(folder.getName() + ".png", FileUtils.getLocalFileName(pic.zipUrl));
			assertNotEquals(FileUtils.buildCacheName(pic.zipUrl), FileUtils.buildCacheName("http://127.0.0.1:9/g8/p1.zip"));
			zip(zip, "p1_a.png", "p1_b.png", "p1_c.png", "more/", "more/p1_d.png");
			// The test expects isResourceReady to find the zip and leave its entries unpacked into
			// the folder checked below.
			assertTrue(FileUtils.isResourceReady(pic));
			assertTrue(new File(folder, "p1_c.png").exists());
			assertTrue(new File(folder, "more/p1_d.png").isFile()); // a folder's own entry makes the folder
			// loadBitmap looks the picture up by its URL and finds it in the unpacked folder.
			assertNotNull(FileUtils.loadBitmap(pic, pic.paintPic));
		} finally {
			// The zip's parent folder is removed with everything in it, so later tests see no
			// leftovers.
			FileUtils.deleteRecursively(zip.getParentFile());
		}
	}

	@Test
	public void unzipRefusesAnEntryOutsideItsFolder() throws Exception {
		File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.zip");
		// A sibling folder whose name starts with the target's name is outside it too.
		zip(zip, "in.png", "../p2/out.png");
		try {
			// The first entry, in.png, is written before the bad one is refused, as the asserts
			// below expect.
			FileUtils.unzipFile(zip);
			fail("an entry outside the folder was accepted");
		} catch (IOException expected) {
		}
		assertTrue(new File(zip.getParentFile(), "p/in.png").exists());
		assertFalse(new File(zip.getParentFile(), "p2/out.png").exists());
	}

	@Test
	public void turningAnImmutableBitmapByNoAngleKeepsItUsable() throws Exception {
		Bitmap b = BitmapFactory.decodeStream(asset("pic1_a.png"));
		assertFalse(b.isMutable());
		// Angle 0 returns a bitmap that has not been recycled, even though the input is immutable.
		Bitmap same = FileUtils.rotateBitmap(b, 0);
		assertFalse(same.isRecycled());
		FileUtils.rotateBitmap(same, -15);
		// A real turn recycles the bitmap passed in, here the one that angle 0 returned.
		assertTrue(same.isRecycled());
	}

	private static void assertFill(int x, int y, String... expected) {
		int[] image = pixels(IMAGE);
		// Start index y * 6 + x with row width 6, so (0, 4) starts at 24; white is the colour
		// replaced and red the new one.
		ImageTools.getInstance().floodFill(image, y * 6 + x, 6, Color.RED, Color.WHITE);
		assertArrayEquals(pixels(expected), image);
	}

	private static int[] pixels(String... rows) {
		String all = String.join("", rows);
		int[] out = new int[all.length()];
		for (int i = 0; i < out.length; i++) {
			// Each character picks a colour by its place in ".#oX"; any other character gives
			// index -1 and throws.
			out[i] = new int[] { Color.WHITE, Color.BLACK, Color.GRAY, Color.RED }[".#oX".indexOf(all.charAt(i))];
		}
		return out;
	}

	/** The first built-in picture, loaded as the paint scene loads it (its scene sets storagePath). */
	private static DrawingImage loadedPicture() {
		AppHarness.launch();
		SceneManager.getInstance().getPaintScene();
		PictureData pic = (PictureData) KCPicturesSql.getInstance().listPictures(-1).get(0);
		DrawingImage.getInstance().load(pic, TouchableSprite.createInstance(TextureKey.birdImage, null));
		return DrawingImage.getInstance();
	}

	/** Fills at the picture's pixel (x, y), counted from the top, with palette slot k; its colour then. */
	private static int fill(DrawingImage d, int k, int x, int y) {
		d.selectColor(k);
		return paint(d, x, y);
	}

	private static int paint(DrawingImage d, int x, int y) {
		// DrawingImage's floodFill counts y from the bottom, so in a picture H pixels high,
		// top-down y 3 becomes H - 4.
		d.floodFill(x, d.toBitmap().getHeight() - 1 - y);
		return pixel(x, y);
	}

	private static int pixel(int x, int y) {
		return DrawingImage.getInstance().toBitmap().getPixel(x, y);
	}

	private static InputStream asset(String name) throws IOException {
		return RuntimeEnvironment.getApplication().getAssets().open(name);
	}

	private static void zip(File zip, String... names) throws IOException {
		// Every file entry gets the bytes of pic1_a.png, so each one unpacks into a real image.
		byte[] png = asset("pic1_a.png").readAllBytes();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				// Names ending in '/' are folder entries and carry no data.
				if (!name.endsWith("/")) {
					out.write(png);
				}
			}
		}
	}
}
