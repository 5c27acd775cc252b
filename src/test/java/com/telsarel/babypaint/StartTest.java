/*
 * Launches the app under Robolectric at several screen sizes and checks the start. At 1024x600 it
 * expects the group scene with the home tile, built-in group and download entry, no intro, the
 * stored device identifier, and the home tile's background cleared on a reused cell. At other
 * sizes it expects an intro dialog that comes back on each launch until it is confirmed with its
 * box ticked, with its own message at 1280x800.
 */
package com.telsarel.babypaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsarel.babypaint.utils.IdentifierUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartTest {
	@Test
	public void splashThenGroupSceneWithTheBuiltInGroup() {
		IdentifierUtil.cachedId = ""; // as in a new process
		BabyPaintAty aty = AppHarness.launch();
		assertEquals(1007, aty.getCurrentSceneId());
		// The home tile, the built-in group, the download entry.
		assertEquals(3, aty.getGroupAdapter().getCount());
		assertEquals(-1, aty.getGroupList().get(0).groupId);
		// The screen the app is laid out for gets no intro.
		assertNull(ShadowDialog.getLatestDialog());
		// The launch's check-in took the device identifier and kept it for the next process.
		assertNotNull(IdentifierUtil.cachedId);
		assertEquals(IdentifierUtil.cachedId,
				aty.getSharedPreferences("Identifier", Context.MODE_PRIVATE).getString("id", null));
		// A cell recycled from the home tile loses its background.
		View cell = aty.getGroupAdapter().getView(0, null, aty.groupGallery);
		assertNotNull(((ViewGroup) cell).getChildAt(0).getBackground());
		// Reusing the home tile's cell for position 1 must clear the background, or the built-in
		// group's cell would keep the home tile's look.
		aty.getGroupAdapter().getView(1, cell, aty.groupGallery);
		assertNull(((ViewGroup) cell).getChildAt(0).getBackground());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void introShowsOnOtherScreensUntilItsBoxIsTicked() {
		AppHarness.launch();
		// Confirmed unticked, so the next launch must show the intro again.
		confirmIntro(R.string.show_boot_intro, false);
		AppHarness.launch();
		confirmIntro(R.string.show_boot_intro, true);
		AppHarness.launch();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void a1280x800ScreenGetsItsOwnIntro() {
		AppHarness.launch();
		confirmIntro(R.string.show_boot_intro_800, true);
		AppHarness.launch();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The intro shows with the message, its box is set to tick, and it is confirmed. */
	private static void confirmIntro(int message, boolean tick) {
		Dialog intro = ShadowDialog.getLatestDialog();
		assertTrue(intro.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(message),
				((TextView) intro.findViewById(R.id.dialog_Message)).getText().toString());
		// The row holding the box must be visible before the box is set.
		assertEquals(View.VISIBLE, intro.findViewById(R.id.rl_ExportOption).getVisibility());
		((CheckBox) intro.findViewById(R.id.checkBox)).setChecked(tick);
		intro.findViewById(R.id.btnSubmit).performClick();
		assertFalse(intro.isShowing());
	}
}
