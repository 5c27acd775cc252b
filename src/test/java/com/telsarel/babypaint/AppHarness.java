/*
 * Gives Robolectric tests a fresh app and a way to drive it. launch clears the app's static
 * singletons by reflection and builds the activity from a launcher intent. idle and waitFor
 * advance the paused main looper so that work posted by background threads runs. tap and tapAt
 * turn a node's position in the engine's y-up space into touch events on the activity's GL view.
 * The static block sets the server properties before any of this runs, and startServer later
 * points one of them elsewhere.
 */
package com.telsarel.babypaint;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telsarel.babypaint.ResLoader.ResLoader;
import com.telsarel.babypaint.Scenes.SceneManager;
import com.telsarel.babypaint.kpsql.KCGroupSql;
import com.telsarel.babypaint.kpsql.KCPicturesSql;
import com.telsarel.babypaint.kpsql.KPSqlBase;
import com.telsarel.babypaint.kpsql.RefreshGroupSql;
import com.telsarel.babypaint.kpsql.RefreshPicturesSql;
import com.telsarel.babypaint.utils.DrawingImage;
import com.telsarel.babypaint.utils.MyDialogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGRect;
import org.robolectric.Robolectric;

import stubs.ContentServer;

/**
 * What the tests share: launching the app as the launcher does, running the main looper on while
 * worker threads answer, and touching the GL view where a sprite is.
 */
public class AppHarness {
	private static final List<Object> dropped = new ArrayList<Object>();

	static {
		// No test calls the address the app names: until a stand-in is started, requests go to a
		// closed port on this machine and fail at once.
		System.setProperty("babypaint.server", "http://127.0.0.1:9");
		// Set when the class loads, which is before the first launch or startServer of any test
		// that uses it.
		System.setProperty("babypaint.weibo.server", "http://127.0.0.1:9");
	}

	/** Starts the content-server stand-in and points the app's server setting at it. */
	public static ContentServer startServer() throws Exception {
		ContentServer server = ContentServer.start(0, new File("stubs/server/data"));
		System.setProperty("babypaint.server", server.baseUrl());
		return server;
	}

	/**
	 * Launches BabyPaintAty through resumed, and runs it on to the group scene. Each launch starts
	 * as a new process would: the app's singletons, which outlive a test, are dropped first.
	 */
	public static BabyPaintAty launch() {
		// Each listed class needs a static field named "instance"; a missing one fails the launch
		// with an AssertionError rather than carrying state into the test.
		for (Class<?> c : new Class<?>[] { SceneManager.class, ResLoader.class, KPSqlBase.class,
				KCGroupSql.class, KCPicturesSql.class, RefreshGroupSql.class, RefreshPicturesSql.class,
				DrawingImage.class, MyDialogUtil.class }) {
			try {
				Field instance = c.getDeclaredField("instance");
				instance.setAccessible(true);
				// Kept from the collector: KPSqlBase's finalizer closes the shared connection.
				dropped.add(instance.get(null));
				instance.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		// The shared database field is cleared too, so no handle survives into the new launch.
		KPSqlBase.database = null;
		// Sound is unmuted on every launch, whatever the previous test left.
		SoundEngine.sharedEngine().unmute();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		BabyPaintAty aty = Robolectric.buildActivity(BabyPaintAty.class, launch).setup().get();
		// setup only reaches resumed; the 1600 ms of looper time that follow carry the app on to
		// the group scene.
		idle(1600);
		return aty;
	}

	/** Advances the main looper's clock by ms, in steps, giving worker threads time to post. */
	public static void idle(long ms) {
		for (long done = 0; done < ms; done += 100) {
			// Advances in steps of at most 100 ms, so 250 gives 100, 100 and 50; zero or a
			// negative ms does nothing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
		}
	}

	/** Runs the main looper on until the condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// The ten-second limit is measured in real time, not looper time, since the condition
		// waits on worker threads.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			SystemClock.sleep(0);
			try {
				// A real pause lets worker threads run; the 50 ms of looper time after it runs
				// whatever they posted.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle(50);
		}
	}

	/** Touches the middle of the node's place on screen, then lets the transition it starts end. */
	public static void tap(BabyPaintAty aty, CCNode node) {
		CGRect box = node.getBoundingBox();
		float x = box.origin.x + box.size.width / 2;
		float y = box.origin.y + box.size.height / 2;
		// The bounding box is in the parent's space, so each ancestor's position is added: a box
		// at (10, 20) sized 40 by 60 gives (30, 50), and a parent at (100, 0) moves that to (130,
		// 50).
		for (CCNode p = node.getParent(); p != null; p = p.getParent()) {
			x += p.getPosition().x;
			y += p.getPosition().y;
		}
		tapAt(aty, x, y);
	}

	/** Touches the GL view at (x, y) of the engine's space (y up from the bottom). */
	public static void tapAt(BabyPaintAty aty, float x, float y) {
		// The view counts y down from the top, so screen height 600 and y 50 give 550.
		float viewY = CCDirector.sharedDirector().getScreenHeight() - y;
		long now = SystemClock.uptimeMillis();
		aty.glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, viewY, 0));
		// UP follows DOWN at the same point 50 ms later, which the view receives as a tap.
		aty.glView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, viewY, 0));
		idle(1000);
	}
}
