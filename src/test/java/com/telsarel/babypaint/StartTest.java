package com.telsarel.babypaint;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartTest {
	@Test
	public void splashThenGroupSceneWithTheBuiltInGroup() {
		BabyPaintAty aty = AppHarness.launch();
		assertEquals(1007, aty.getCurrentSceneId());
		// The home tile, the built-in group, the download entry.
		assertEquals(3, aty.getGroupAdapter().getCount());
		assertEquals(-1, aty.getGroupList().get(0).groupId);
	}
}
