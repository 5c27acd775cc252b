package com.telsarel.babypaint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartTest {
	@Test
	public void splashThenGroupScene() {
		BabyPaintAty aty = Robolectric.buildActivity(BabyPaintAty.class).setup().get();
		assertEquals(1001, aty.getCurrentSceneId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(1007, aty.getCurrentSceneId());
	}
}
