/*
 * Its output is the scene id, then the names of the BabyPaintAty fields that hold rootLayout's
 * children, then the group list rows and the server group rows. Both servers are stopped at the
 * end.
 */
package com.telsarel.babypaint;

import android.view.View;

import com.telsarel.babypaint.data.GroupData;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.ContentServer;
import stubs.WeiboServer;

/**
 * The start: does the host's part under Robolectric. It starts the stand-ins, points the app at
 * them, launches BabyPaintAty as the launcher does, runs the main looper on for a few
 * seconds of app time and prints what is on the screen. It prints; it asserts nothing.
 * Run it with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		ContentServer server = AppHarness.startServer();
		WeiboServer weibo = WeiboServer.start(0);
		// Set before the launch, so reads made while the app starts already get WeiboServer's
		// address.
		System.setProperty("babypaint.weibo.server", weibo.baseUrl());
		BabyPaintAty aty = AppHarness.launch();
		// The check-in and the group refresh are answered on other threads.
		for (int i = 0; i < 30; i++) {
			// Thirty rounds: each sleep lets the answering threads run, and each idle runs on the
			// main looper whatever they have posted back.
			Thread.sleep(50);
			AppHarness.idle(100);
		}
		System.out.println("running scene: " + aty.getCurrentSceneId());
		for (int i = 0; i < aty.rootLayout.getChildCount(); i++) {
			View overlay = aty.rootLayout.getChildAt(i);
			// Each child is matched by identity against every declared field, so one held in no
			// field prints nothing and one held in two fields prints twice.
			for (Field field : BabyPaintAty.class.getDeclaredFields()) {
				field.setAccessible(true);
				if (field.get(aty) == overlay) {
					System.out.println("shown: " + field.getName());
				}
			}
		}
		System.out.println("group list: home tile");
		for (GroupData group : aty.getGroupList()) {
			System.out.println("group list: group " + group.groupId + " " + group.name_en);
		}
		System.out.println("group list: download entry");
		for (GroupData group : aty.getRefreshGroupData()) {
			System.out.println("server group: " + group.groupId + " " + group.name_en + " new=" + group.hasNew);
		}
		server.stop();
		weibo.stop();
	}
}
