/*
 * Checks scene navigation with real touches: the group gallery, about, more, feedback, the sound
 * toggle, the back dialog and the download centre. Scenes are cocos2d node trees, so sprite and
 * node walk the running scene depth-first and pick a node by texture or type, while Android views
 * get synthetic down and up events. Every test launches its own activity; the last one also starts
 * a content server and adds groups through RefreshGroupSql before the download centre opens, so
 * its row has enough items to scroll.
 */
package com.telsarel.babypaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.telsarel.babypaint.Scenes.SceneManager;
import com.telsarel.babypaint.common.TextureKey;
import com.telsarel.babypaint.data.GroupData;
import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.kpsql.RefreshGroupSql;
import com.telsarel.babypaint.utils.MyDialogUtil;
import com.telsarel.babypaint.views.MyGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.nodes.SelectableSprite;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ScenesTest {
	@Test
	public void tappedGroupOpensItsPicturesInTheCoverFlow() {
		BabyPaintAty aty = AppHarness.launch();
		// The home tile opens nothing.
		tapItem(aty.groupGallery, 0);
		// Position 0 leaves the id at 1007, the id the other tests see on the group scene.
		assertEquals(1007, aty.getCurrentSceneId());
		// Position 1 switches to 1002, runs the picture scene and attaches the cover flow layout
		// to the root.
		tapItem(aty.groupGallery, 1);
		assertEquals(1002, aty.getCurrentSceneId());
		assertSame(SceneManager.getInstance().getPictureScene(), running());
		assertSame(aty.rootLayout, aty.coverFlowLayout.getParent());
		// The built-in group's ten pictures.
		assertEquals(10, aty.coverFlow.getCount());
		for (PictureData picture : aty.getPictureList()) {
			assertEquals(-1, picture.groupId);
		}
	}

	@Test
	public void aboutAndBackTwiceRebuildTheGroupSceneOnce() {
		BabyPaintAty aty = AppHarness.launch();
		CCScene group = running();
		// Counted before the loop so both rounds compare against the first build; if back added
		// nodes instead of rebuilding, the counts would grow each round.
		int sprites = sprites(group);
		int layers = group.getChildren().size();
		for (int i = 0; i < 2; i++) {
			AppHarness.tap(aty, sprite(TextureKey.aboutUsImage));
			assertEquals(1004, aty.getCurrentSceneId());
			// The transition has ended: the scene itself runs and takes touches.
			assertSame(SceneManager.getInstance().getAboutUsScene(), running());
			assertTrue(CCTouchDispatcher.sharedDispatcher().getDispatchEvents());
			// The group layout is detached while the about scene runs and attached again on back.
			assertNull(aty.groupLayout.getParent());
			AppHarness.tap(aty, sprite(TextureKey.backImage));
			assertEquals(1007, aty.getCurrentSceneId());
			assertSame(group, running());
			assertSame(aty.rootLayout, aty.groupLayout.getParent());
			// The same number of non-container nodes and top-level children each round shows back
			// does not stack a second copy.
			assertEquals(sprites, sprites(group));
			assertEquals(layers, group.getChildren().size());
		}
	}

	@Test
	public void moreListsTwoAppsAndOpensTheStorePage() {
		BabyPaintAty aty = AppHarness.launch();
		AppHarness.tap(aty, sprite(TextureKey.moreImage));
		assertEquals(1005, aty.getCurrentSceneId());
		assertSame(SceneManager.getInstance().getWonderfulScene(), running());
		// The app list is the last child added to the root layout.
		ListView list = (ListView) aty.rootLayout.getChildAt(aty.rootLayout.getChildCount() - 1);
		assertEquals(2, list.getAdapter().getCount());
		View app = list.getChildAt(1).findViewById(R.id.cover_image);
		// The second row's cover image is touched at its own centre; touch sends the events to
		// that view, not to the list.
		touch(app, app.getWidth() / 2, app.getHeight() / 2);
		// The tap starts a view intent for the store page, which Robolectric records instead of
		// launching.
		Intent store = shadowOf(aty).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=cn.telsarel.paipai1024", store.getDataString());
	}

	@Test
	public void feedbackShowsItsForm() {
		BabyPaintAty aty = AppHarness.launch();
		AppHarness.tap(aty, sprite(TextureKey.feedbackNormalImage));
		assertEquals(1006, aty.getCurrentSceneId());
		assertSame(SceneManager.getInstance().getFeedbackScene(), running());
		assertNotNull(aty.rootLayout.findViewById(R.id.edittext_feedback_topic));
	}

	@Test
	public void soundButtonMutesAndUnmutes() {
		BabyPaintAty aty = AppHarness.launch();
		// The first SelectableSprite in the walk order is taken as the sound toggle.
		SelectableSprite toggle = (SelectableSprite) node(n -> n instanceof SelectableSprite);
		AppHarness.tap(aty, toggle);
		// Muting stops all playback (0 playing) and swaps the texture; assertSame compares the
		// texture objects held in the cache.
		assertTrue(SoundEngine.sharedEngine().isMute());
		assertEquals(0, SoundEngine.sharedEngine().getPlayingSound());
		assertSame(texture(TextureKey.soundOffImage), toggle.getTexture());
		AppHarness.tap(aty, toggle);
		assertFalse(SoundEngine.sharedEngine().isMute());
		// Unmuting resumes the background music and the on texture.
		assertEquals(R.raw.background_music, SoundEngine.sharedEngine().getPlayingSound());
		assertSame(texture(TextureKey.soundOnImage), toggle.getTexture());
	}

	@Test
	public void backOnTheGroupSceneAsksWhetherToExit() {
		BabyPaintAty aty = AppHarness.launch();
		aty.onBackPressed();
		// Back on the group scene shows the shared MyDialogUtil dialog; cancel is visible and
		// closes it without leaving the scene.
		assertSame(MyDialogUtil.getInstance().getDialog(), ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1007, aty.getCurrentSceneId());
	}

	@Test
	public void downloadCentreListsTheServerGroupsAndItsArrowsMoveTheRow() throws Exception {
		ContentServer server = AppHarness.startServer();
		try {
			BabyPaintAty aty = AppHarness.launch();
			// Waits for the three server groups to load before more are added.
			AppHarness.waitFor(() -> aty.getRefreshGroupData().size() == 3);
			List<GroupData> more = new ArrayList<GroupData>();
			// Five more groups, ids 4 to 8, reuse the first group's image URL and get distinct
			// lastTime values, making eight in the row.
			for (int id = 4; id <= 8; id++) {
				GroupData g = new GroupData();
				g.groupId = id;
				g.name_en = "G" + id;
				g.imgUrl = aty.getRefreshGroupData().get(0).imgUrl;
				g.lastTime = "2025-12-0" + id + " 10:00:00";
				more.add(g);
			}
			RefreshGroupSql.getInstance().saveGroups(more);
			// The gallery's last tile opens the download centre.
			tapItem(aty.groupGallery, aty.groupAdapter.getCount() - 1);
			assertEquals(1008, aty.getCurrentSceneId());
			assertSame(aty.rootLayout, aty.refreshGroupLayout.getParent());
			MyGallery row = aty.refreshGroupGallery;
			assertEquals(8, row.getAdapter().getCount());
			// At the first position only the right arrow shows.
			assertEquals(View.INVISIBLE, aty.leftArrow.getVisibility());
			assertEquals(View.VISIBLE, aty.rightArrow.getVisibility());
			// Recorded so the left arrow can be shown to return the row to exactly the same
			// offset.
			int left = row.getChildAt(0).getLeft();
			aty.rightArrow.performClick();
			AppHarness.idle(1000);
			// firstPosition is read by reflection, since the gallery does not expose it.
			assertTrue(firstPosition(row) > 0);
			assertEquals(View.VISIBLE, aty.leftArrow.getVisibility());
			aty.leftArrow.performClick();
			AppHarness.idle(1000);
			assertEquals(0, firstPosition(row));
			assertEquals(left, row.getChildAt(0).getLeft());
			assertEquals(View.INVISIBLE, aty.leftArrow.getVisibility());
			assertEquals(View.VISIBLE, aty.rightArrow.getVisibility());
		} finally {
			server.stop();
		}
	}

	private static CCScene running() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	private static CCTexture2D texture(String key) {
		return CCTextureCache.sharedTextureCache().textureForKey(key);
	}

	/** The running scene's sprite drawn with the texture of key. */
	private static CCNode sprite(String key) {
		return node(n -> n instanceof CCSprite && ((CCSprite) n).getTexture() == texture(key));
	}

	/**
	 * The first match in depth-first pre-order wins; no match fails the test with an
	 * AssertionError.
	 */
	private static CCNode node(Predicate<CCNode> match) {
		List<CCNode> all = new ArrayList<CCNode>();
		walk(running(), all);
		for (CCNode n : all) {
			if (match.test(n)) {
				return n;
			}
		}
		throw new AssertionError("no such node");
	}

	/** The nodes under root that are neither scenes nor layers. */
	private static int sprites(CCNode root) {
		List<CCNode> all = new ArrayList<CCNode>();
		walk(root, all);
		int n = 0;
		for (CCNode node : all) {
			// Scenes and layers are containers and count 0: a scene holding one layer with three
			// sprites gives 3.
			n += node instanceof CCScene || node instanceof CCLayer ? 0 : 1;
		}
		return n;
	}

	/**
	 * Pre-order: each node is added before its children, recursively, so a parent always precedes
	 * its children in out.
	 */
	private static void walk(CCNode node, List<CCNode> out) {
		out.add(node);
		for (CCNode child : node.getChildren()) {
			walk(child, out);
		}
	}

	/** A real tap on the gallery where the item at the position (counted from the first shown) is. */
	private static void tapItem(MyGallery gallery, int position) {
		// getChildAt counts from the first shown item, so position is not the adapter position.
		View child = gallery.getChildAt(position);
		touch(gallery, (child.getLeft() + child.getRight()) / 2, (child.getTop() + child.getBottom()) / 2);
		AppHarness.idle(1000);
	}

	/**
	 * Unlike tapItem, it does not idle after the events; callers that need the looper run do so
	 * themselves.
	 */
	private static void touch(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static int firstPosition(MyGallery gallery) throws ReflectiveOperationException {
		// getDeclaredField only sees fields declared on that exact class, so the lookup is done on
		// MyGallery's superclass, where the field is declared.
		java.lang.reflect.Field f = gallery.getClass().getSuperclass().getDeclaredField("firstPosition");
		f.setAccessible(true);
		return f.getInt(gallery);
	}
}
