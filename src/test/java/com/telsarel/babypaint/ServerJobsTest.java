/*
 * Exercises the jobs that talk to the content server: the update check, sending feedback, the
 * download centre's groups and pictures, a picture download with its cancel and failure, and a
 * thumbnail fetch cut off mid-body. The server's base URL goes through the babypaint.server system
 * property, and tearDown resets it and deletes the downloaded picture's zip, temp file and folder.
 * openServerGroup is the shared path to the picture list and sets picture, which the download
 * tests then change or check. launch drops message 1400 from the handler, so only taps reach the
 * server.
 */
package com.telsarel.babypaint;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babypaint.ResLoader.ResLoaderRunnable;
import com.telsarel.babypaint.ResLoader.ResTask;
import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.kpsql.KCPicturesSql;
import com.telsarel.babypaint.utils.DrawingImage;
import com.telsarel.babypaint.utils.FileUtils;
import com.telsarel.babypaint.utils.MyDialogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;

/** The jobs that talk to the content server, against its stand-in. Native graphics: the fill reads real pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ContentServer server;
	/**
	 * Set by openServerGroup to the first listed picture; tearDown uses it to find the files to
	 * delete.
	 */
	private PictureData picture;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		// Reset to loopback port 9, so a later test does not reach this test's server.
		System.setProperty("babypaint.server", "http://127.0.0.1:9");
		if (picture != null) { // the app writes to the host's /sdcard
			new File(FileUtils.getZipPath(picture)).delete();
			// The zip path plus temp is deleted too, covering a download that stopped before it
			// finished.
			new File(FileUtils.getZipPath(picture) + "temp").delete();
			FileUtils.deleteRecursively(new File(FileUtils.getPictureFolderPath(picture)));
		}
	}

	@Test
	public void updateButtonShowsNewVersionNoUpdateOrFailure() throws Exception {
		server = AppHarness.startServer();
		BabyPaintAty aty = launch();
		// On the group scene the right button opens the about scene, id 1004.
		tapRightButton(aty);
		assertEquals(1004, aty.getCurrentSceneId());
		Dialog d = checkForUpdate(aty);
		// With the unchanged data the server offers version 1.1, so the dialog asks to update.
		assertEquals("Version 1.1 is available. Update now?", text(d.findViewById(R.id.dialog_Message)));
		d.findViewById(R.id.btnCancel).performClick();
		// 1303 opens the same dialog with the words it carries.
		Message ask = aty.getHandler().obtainMessage(1303);
		ask.getData().putString("msg", "Update now?");
		ask.sendToTarget();
		AppHarness.idle(100);
		d = MyDialogUtil.getInstance().getDialog();
		assertTrue(d.isShowing());
		assertEquals("Update now?", text(d.findViewById(R.id.dialog_Message)));
		d.findViewById(R.id.btnCancel).performClick();

		File data = tmp.newFolder();
		Path from = new File("stubs/server/data").toPath();
		// Copies the server data into a temp folder so data.json can be edited without touching
		// the checked-in files; Files.walk yields a parent before its children, so each directory
		// exists before its files are copied.
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, data.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Path json = new File(data, "data.json").toPath();
		// Changing the offered version from 1.1 to 1.0 makes the server report no newer version.
		Files.write(json, new String(Files.readAllBytes(json), UTF_8).replace("\"1.1\"", "\"1.0\"").getBytes(UTF_8));
		server.stop();
		// Port 0 lets the system pick a free port; the new base URL is then set so the app asks
		// this server.
		server = ContentServer.start(0, data);
		System.setProperty("babypaint.server", server.baseUrl());
		d = checkForUpdate(aty);
		assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_icon).getVisibility()); // 1302, no message
		// Only submit remains, a one-button notice.
		assertEquals(View.GONE, d.findViewById(R.id.btnCancel).getVisibility());
		d.findViewById(R.id.btnSubmit).performClick();

		server.stop();
		tapRightButton(aty);
		// With no server the request fails on a background thread, so the test polls until the
		// failure toast appears.
		AppHarness.waitFor(() -> aty.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackIsSentLoggedAndTheFormCleared() throws Exception {
		File log = tmp.newFile();
		// This server also logs requests to the file read back below.
		server = ContentServer.start(0, new File("stubs/server/data"), log);
		System.setProperty("babypaint.server", server.baseUrl());
		BabyPaintAty aty = openFeedback();
		// The spaces around the topic show it is trimmed before sending, as the logged JSON
		// asserts.
		fill(aty, "  More sea pictures  ", "kid@example.com", "12345");
		aty.findViewById(R.id.btn_save).performClick();
		AppHarness.waitFor(() -> aty.getString(R.string.send_feedback_finished).equals(ShadowToast.getTextOfLatestToast()));
		String sent = new String(Files.readAllBytes(log.toPath()), UTF_8);
		assertTrue(sent, sent.contains("\"feedback\":\"More sea pictures\"") && sent.contains("kid@example.com")
				&& sent.contains("12345"));
		// After success all three fields are emptied.
		for (int id : new int[] { R.id.edittext_feedback_topic, R.id.edittext_feedback_email, R.id.edittext_feedback_qq }) {
			assertEquals("", text(aty.findViewById(id)));
		}
	}

	@Test
	public void feedbackChecksRefuseWithoutSending() throws Exception {
		// Each row holds a topic, an email and the expected toast's string id, kept as text and
		// parsed back: a blank topic, 201 letters inside spaces (too long even after trimming),
		// and an email the app refuses.
		String[][] forms = { { "   ", "", R.string.feedback_empty + "" },
				{ " " + "a".repeat(201) + " ", "", R.string.feedback_too_long + "" },
				{ "Nice", "kid@example", R.string.email_invalid + "" } };
		BabyPaintAty aty = openFeedback();
		for (String[] form : forms) {
			fill(aty, form[0], form[1], "");
			aty.findViewById(R.id.btn_save).performClick();
			assertEquals(aty.getString(Integer.parseInt(form[2])), ShadowToast.getTextOfLatestToast());
			assertNull(aty.dialog); // sending shows the animated dialog first
		}
	}

	@Test
	public void downloadCentreListsDownloadsAndThePictureFills() throws Exception {
		BabyPaintAty aty = openServerGroup();
		ViewGroup rows = aty.refreshPicList;
		assertEquals("2026-03-12", text(rows.getChildAt(0).findViewById(R.id.startDate_text)));
		assertEquals("0.007M", text(rows.getChildAt(0).findViewById(R.id.sizeTxt)));
		assertEquals("2026-03-05", text(rows.getChildAt(1).findViewById(R.id.startDate_text)));
		// Starts the first picture's download.
		rows.getChildAt(0).findViewById(R.id.actionButton).performClick();
		// A thumbnail that arrives now refreshes the list before 1805 has started the download.
		aty.getRefreshPicAdapter().notifyDataSetChanged();
		// Forces the list to measure and lay out again, so rows are rebound from the adapter; the
		// tag checked next must survive that rebind.
		rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
		rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
		assertEquals(2, rows.getChildAt(0).findViewById(R.id.actionButton).getTag()); // loading
		// The download is done once picture 302 is stored; the idle lets the progress bar and the
		// row update.
		AppHarness.waitFor(() -> KCPicturesSql.getInstance().exists("id", "302"));
		AppHarness.idle(500);
		assertEquals(100, aty.floatingProgressBar.getProgress());
		assertTrue(new File(FileUtils.getPictureFolderPath(picture), "p302_a.png").isFile());
		assertEquals(1, rows.getChildAt(0).findViewById(R.id.actionButton).getTag()); // ready

		// Two backs return to the download centre and then to the group scene.
		aty.onBackPressed();
		AppHarness.idle(1000);
		aty.onBackPressed();
		AppHarness.idle(1000);
		// The downloaded group, id 3, is now listed second before its tile is tapped.
		assertEquals(3, aty.getGroupList().get(1).groupId);
		tapItem(aty.groupGallery, 2);
		assertEquals(1002, aty.getCurrentSceneId());
		// Clicking the selected view at position 0 opens the centred picture in the paint scene.
		aty.coverFlow.performItemClick(aty.coverFlow.getSelectedView(), 0, 0);
		AppHarness.idle(1000);
		assertEquals(1003, aty.getCurrentSceneId());
		Bitmap before = DrawingImage.getInstance().toBitmap();
		// Scans in row order from the middle row for the first white pixel, where a fill can show;
		// i % w is x and i / w is y, so for 700 by 500 the scan starts at index 175000, pixel (0,
		// 250).
		int w = before.getWidth(), i = w * before.getHeight() / 2;
		while (before.getPixel(i % w, i / w) != Color.WHITE) {
			i++;
		}
		// The drawing sprite is read by reflection from the current scene's own class.
		CGRect box = ((CCNode) field(aty.currentScene, "drawingSprite")).getBoundingBox();
		// Cocos y grows upwards, so the bitmap row is subtracted from the sprite's height; 0.5
		// aims at the pixel centre.
		AppHarness.tapAt(aty, box.origin.x + i % w + 0.5f, box.origin.y + before.getHeight() - i / w - 0.5f);
		// Any colour other than white shows the fill reached that pixel.
		assertNotEquals(Color.WHITE, DrawingImage.getInstance().toBitmap().getPixel(i % w, i / w));
	}

	@Test
	public void cancelledDownloadStopsAndIsOfferedAgain() throws Exception {
		BabyPaintAty aty = openServerGroup();
		View row = aty.refreshPicList.getChildAt(0);
		// Holding the main queue's lock stops the download thread at its first progress message.
		synchronized (Looper.getMainLooper().getQueue()) {
			row.findViewById(R.id.actionButton).performClick();
			// Waits for progress above zero so the cancel hits a download that is running.
			AppHarness.waitFor(() -> aty.getZipTask() != null && aty.getZipTask().getProgress() > 0);
			// A second tap on the same button asks to cancel; submitting the dialog confirms it.
			row.findViewById(R.id.actionButton).performClick();
			AppHarness.idle(100);
			MyDialogUtil.getInstance().getDialog().findViewById(R.id.btnSubmit).performClick();
			AppHarness.idle(500);
		}
		// Once the lock is released, the sleep and idle let the stopped thread's queued messages
		// be handled.
		SystemClock.sleep(200);
		AppHarness.idle(500);
		// Tag 3 marks the row as offered again, the same state the failure test below expects.
		assertEquals(3, aty.refreshPicList.getChildAt(0).findViewById(R.id.actionButton).getTag());
		// Progress stopped short of 100 and no record 302 was stored.
		assertTrue(aty.getZipTask().getProgress() < 100);
		assertFalse(KCPicturesSql.getInstance().exists("id", "302"));
	}

	@Test
	public void aDownloadTheServerDoesNotHoldIsReportedAndOfferedAgain() throws Exception {
		BabyPaintAty aty = openServerGroup();
		// A zip name the server does not hold makes the download fail.
		picture.zipUrl = picture.zipUrl.replace(".zip", "-gone.zip");
		aty.refreshPicList.getChildAt(0).findViewById(R.id.actionButton).performClick();
		AppHarness.waitFor(() -> aty.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
		// On failure the floating progress bar is hidden.
		assertEquals(View.GONE, aty.floatingProgressBar.getVisibility());
		assertEquals(3, aty.refreshPicList.getChildAt(0).findViewById(R.id.actionButton).getTag());
	}

	@Test
	public void aThumbnailCutShortLeavesNoCacheFile() throws Exception {
		// Sends the head and part of the body, then nothing until the reader's 3 s timeout ends it.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket s = socket; Socket c = s.accept()) {
				// Reads the request once, sends a head promising 5000 bytes but only ten of them,
				// then keeps the socket open past the reader's timeout.
				c.getInputStream().read(new byte[4096]);
				c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n0123456789".getBytes(UTF_8));
				c.getOutputStream().flush();
				Thread.sleep(5000);
			} catch (Exception e) {
			}
		}).start();
		String url = "http://127.0.0.1:" + socket.getLocalPort() + "/g1/cut.png";
		// The same cache name showsThumbnail reads, built by buildCacheName from the URL.
		File cache = new File("/sdcard/KidsColor/Res/" + FileUtils.buildCacheName(url));
		try {
			// Called directly on this thread with a null argument, so the IOException from the
			// cut-short body reaches the test.
			new ResLoaderRunnable(null).downloadFile(new ResTask(url));
			fail("a download cut short was taken");
		} catch (IOException expected) {
		}
		// No partial file is left under the cache name.
		assertFalse(cache.exists());
	}

	/** Opens the download centre from the group list, checks its cells, and opens the newest group. */
	private BabyPaintAty openServerGroup() throws Exception {
		server = AppHarness.startServer();
		BabyPaintAty aty = launch();
		// The launch's own group fetch must bring three groups before child 2 is tapped to open
		// the 1008 scene.
		AppHarness.waitFor(() -> aty.getRefreshGroupData().size() == 3);
		tapItem(aty.groupGallery, 2);
		assertEquals(1008, aty.getCurrentSceneId());
		ViewGroup cells = aty.refreshGroupGallery;
		AppHarness.waitFor(() -> { // each cell shows the thumbnail ResLoader fetched, and a new badge
			for (int i = 0; i < 3; i++) {
				// Each cell must show the cached thumbnail turned by -18 degrees and its new badge
				// before the test goes on.
				if (!showsThumbnail(cells.getChildAt(i), aty.getRefreshGroupData().get(i).imgUrl, -18)
						|| cells.getChildAt(i).findViewById(R.id.new_badge_image).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return true;
		});
		tapItem(cells, 0);
		assertEquals(1009, aty.getCurrentSceneId());
		// Two rows, one for each picture the server lists in that group.
		AppHarness.waitFor(() -> aty.refreshPicList.getChildCount() == 2);
		picture = aty.getRefreshPicData().get(0);
		return aty;
	}

	/** Launches; the launch's own check-in is dropped, so only an update button asks the server. */
	private static BabyPaintAty launch() {
		BabyPaintAty aty = AppHarness.launch();
		aty.getHandler().removeMessages(1400);
		return aty;
	}

	private static BabyPaintAty openFeedback() throws Exception {
		BabyPaintAty aty = launch();
		// The feedback button is read by reflection from the current scene's own class.
		AppHarness.tap(aty, (CCNode) field(aty.currentScene, "feedbackButton"));
		assertEquals(1006, aty.getCurrentSceneId());
		return aty;
	}

	/**
	 * Sets all three feedback fields, blank strings included, so each row starts from a known
	 * form.
	 */
	private static void fill(BabyPaintAty aty, String topic, String email, String qq) {
		((TextView) aty.findViewById(R.id.edittext_feedback_topic)).setText(topic);
		((TextView) aty.findViewById(R.id.edittext_feedback_email)).setText(email);
		((TextView) aty.findViewById(R.id.edittext_feedback_qq)).setText(qq);
	}

	private static Dialog checkForUpdate(BabyPaintAty aty) throws Exception {
		tapRightButton(aty);
		// The dialog follows a background request, so the shared dialog is polled until it shows.
		AppHarness.waitFor(() -> MyDialogUtil.getInstance().getDialog().isShowing());
		return MyDialogUtil.getInstance().getDialog();
	}

	/** The about button on the group scene, the update button on the about scene. */
	private static void tapRightButton(BabyPaintAty aty) throws Exception {
		AppHarness.tap(aty, (CCNode) field(aty.currentScene, "rightButton"));
	}

	/** Touches the middle of a gallery's child, as a finger on the list does. */
	private static void tapItem(ViewGroup gallery, int child) {
		// Takes any ViewGroup so it serves both the group gallery and the download centre row; the
		// idle lets the tap's scene switch run.
		View c = gallery.getChildAt(child);
		float x = (c.getLeft() + c.getRight()) / 2f, y = (c.getTop() + c.getBottom()) / 2f;
		long now = SystemClock.uptimeMillis();
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHarness.idle(1000);
	}

	/** Whether the view shows the thumbnail ResLoader cached for the URL, turned by angle degrees. */
	private static boolean showsThumbnail(View v, String url, int angle) {
		// Decodes the cached file, turns it by the same angle and compares with sameAs, which
		// needs equal size, config and pixels.
		Bitmap want = FileUtils.rotateBitmap(decode("/sdcard/KidsColor/Res/" + FileUtils.buildCacheName(url)), angle);
		ImageView shown = v.findViewById(R.id.thumbnail_image);
		return want != null && ((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(want);
	}

	private static Bitmap decode(String path) {
		try {
			return FileUtils.decodeFileBitmap(path);
		} catch (IOException e) {
			// An unreadable file gives null rather than an exception, so the polled check can keep
			// trying.
			return null;
		}
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField only finds fields declared on the object's own class, private or not;
		// inherited fields are not found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
