/*
 * Checks the table rules the server jobs rest on, against the live tables after a fresh launch. A
 * second save of an id replaces its row, and rows read back whole. Pages run from the top down,
 * and deleted pictures stay hidden yet still set the group's last time. Each server answer posts
 * its own message code. Test rows are filled by reflection so that whole rows can be compared
 * field by field.
 */
package com.telsarel.babypaint;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telsarel.babypaint.data.GroupData;
import com.telsarel.babypaint.data.PictureData;
import com.telsarel.babypaint.kpsql.KCGroupSql;
import com.telsarel.babypaint.kpsql.KCPicturesSql;
import com.telsarel.babypaint.kpsql.RefreshGroupSql;
import com.telsarel.babypaint.kpsql.RefreshPicturesSql;
import com.telsarel.babypaint.netcontrol.FeedbackNc;
import com.telsarel.babypaint.netcontrol.NetControl;
import com.telsarel.babypaint.netcontrol.RefreshGroupNc;
import com.telsarel.babypaint.netcontrol.RefreshPicNc;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules under the server jobs: the tables' upserts and pages, and how answers are read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class SqlRulesTest {
	/**
	 * Days are single digits appended to T, so T + 2 is the stamp for day 2. EARLIEST is what the
	 * last-time queries give when there is no row to go on.
	 */
	private static final String T = "2026-01-0", EARLIEST = "1900-01-01 00:00:00";
	private BabyPaintAty aty;

	@Before
	public void launch() {
		aty = AppHarness.launch(); // no stand-in: the tables hold only the built-in group and pictures
	}

	@Test
	public void upsertsUpdateTheRowOfAnExistingId() throws Exception {
		// The same id is saved twice, the second time later and with a higher order, so each table
		// must end with one row holding the second values.
		GroupData g = group(7, 2, 1), g2 = group(7, 3, 2);
		PictureData p = picture(70, 7, 1, 0), p2 = picture(70, 7, 2, 0);
		KCGroupSql.getInstance().saveGroup(g);
		KCGroupSql.getInstance().saveGroup(g2);
		KCPicturesSql.getInstance().savePicture(p);
		KCPicturesSql.getInstance().savePicture(p2);
		RefreshGroupSql.getInstance().saveGroups(asList(g, g2));
		RefreshPicturesSql.getInstance().savePictures(asList(p, p2));
		// listGroups runs highest order first and includes the built-in group (order 1), so [3, 1]
		// means one row for group 7, with order 3.
		assertEquals(asList(3, 1), map(KCGroupSql.getInstance().listGroups(), (GroupData x) -> x.myOrder));
		assertEquals(asList(T + 2), map(KCPicturesSql.getInstance().listPictures(7), (PictureData x) -> x.lastTime));
		assertEquals(asList(T + 2), map(RefreshGroupSql.getInstance().loadRecentGroups(), (GroupData x) -> x.lastTime));
		assertEquals(asList(T + 2), map(RefreshPicturesSql.getInstance().listByGroup(7), (PictureData x) -> x.lastTime));
	}

	@Test
	public void refreshedGroupAndPictureReadBackWhole() throws Exception {
		// Order 0 sorts below the built-in group's order 1, which is why the downloaded group is
		// read at index 1 further down.
		GroupData g = group(7, 0, 1);
		PictureData p = picture(70, 7, 1, 0);
		RefreshGroupSql.getInstance().saveGroups(asList(g));
		RefreshPicturesSql.getInstance().savePictures(asList(p));
		sameFields(g, RefreshGroupSql.getInstance().loadRecentGroups().get(0));
		PictureData listed = (PictureData) RefreshPicturesSql.getInstance().listByGroup(7).get(0);
		sameFields(p, listed);
		// As message 1804 records a download: the picture, then its group, for the group list.
		KCPicturesSql.getInstance().savePicture(listed);
		KCGroupSql.getInstance().saveGroup(RefreshGroupSql.getInstance().getGroup(7));
		// The picture must pass through both tables unchanged except for isNew.
		sameFields(p, KCPicturesSql.getInstance().listPictures(7).get(0), "isNew");
		sameFields(g, KCGroupSql.getInstance().listGroups().get(1), "isDel", "lastTime", "hasNew");
		assertNull(RefreshGroupSql.getInstance().getGroup(8)); // no such group
	}

	@Test
	public void pagesAndLastTimes() throws Exception {
		for (int o = 2; o <= 6; o++) {
			KCGroupSql.getInstance().saveGroup(group(10 + o, o, 1));
		}
		Function<GroupData, Integer> order = x -> x.myOrder;
		// queryGroups(after, count) gives up to count rows with order below after, highest first,
		// and -1 starts at the top. So (-1, 2) gives 6 and 5, (5, 2) gives 4 and 3, and (2, 5)
		// gives only the built-in 1.
		assertEquals(asList(6, 5), map(KCGroupSql.getInstance().queryGroups(-1, 2), order));
		assertEquals(asList(4, 3), map(KCGroupSql.getInstance().queryGroups(5, 2), order));
		assertEquals(asList(1), map(KCGroupSql.getInstance().queryGroups(2, 5), order));

		RefreshPicturesSql pics = RefreshPicturesSql.getInstance();
		assertEquals(EARLIEST, pics.getLastTimeByGroup(7));
		pics.savePictures(asList(picture(71, 7, 1, 0), picture(72, 7, 2, 0), picture(73, 7, 3, 0),
				picture(74, 7, 4, 1), picture(80, 8, 5, 0)));
		Function<PictureData, Integer> id = x -> x.id;
		// Pictures come newest first among those not deleted, and null sets no bound; 80 is in
		// group 8, so it never shows.
		assertEquals(asList(73, 72), map(pics.loadPictures(null, 2, 7), id)); // 74 is deleted
		// Only stamps strictly before T + 2 pass, so 72 itself drops out.
		assertEquals(asList(71), map(pics.loadPictures(T + 2, 2, 7), id));
		assertEquals(T + 4, pics.getLastTimeByGroup(7)); // deleted ones count

		assertEquals(EARLIEST, RefreshGroupSql.getInstance().getLastTime());
		RefreshGroupSql.getInstance().saveGroups(asList(group(7, 0, 3), group(8, 0, 1)));
		assertEquals(T + 3, RefreshGroupSql.getInstance().getLastTime());
	}

	@Test
	public void answersWithoutAListSaveNothing() {
		// This is ret 101 with a full group list: nothing may be stored and 1520 may not be
		// posted.
		String refused = "{\"ret\":\"101\",\"request_info\":[{\"groupId\":7,\"imgUrl\":\"u\",\"isDel\":0,"
				+ "\"lastTime\":\"" + T + "1\",\"name_ch\":\"c\",\"name_en\":\"e\"}]}";
		String none = "{\"ret\":\"100\",\"request_info\":[]}";
		assertFalse(answer(new RefreshGroupNc(), refused, 1520));
		assertTrue(RefreshGroupSql.getInstance().loadRecentGroups().isEmpty());
		// Empty bodies and ret 100 with an empty list still post their message.
		assertTrue(answer(new RefreshGroupNc(), "", 1521));
		assertTrue(answer(new RefreshGroupNc(), none, 1522));
		assertTrue(answer(new RefreshPicNc(EARLIEST, 7), "", 1531));
		assertTrue(answer(new RefreshPicNc(EARLIEST, 7), none, 1532));
		assertTrue(answer(new FeedbackNc("f", "", ""), "{\"ret\":\"101\",\"request_info\":\"\"}", 1511));
		assertTrue(answer(new FeedbackNc("f", "", ""), "", 1511));
	}

	/** Whether the answer body, read by the request, posts message what to the app. */
	private boolean answer(NetControl request, String body, int what) {
		// Drops queued messages of this code first, so a leftover from the launch cannot make the
		// check pass.
		aty.getHandler().removeMessages(what);
		request.parseResponse(new ByteArrayInputStream(body.getBytes()));
		// Checked right after parseResponse returns, so a message posted later, from another
		// thread, would not count.
		return aty.getHandler().hasMessages(what);
	}

	private static GroupData group(int id, int order, int day) throws Exception {
		GroupData g = filled(new GroupData(), id);
		g.groupId = id;
		g.myOrder = order;
		g.lastTime = T + day;
		g.isDel = 0;
		g.hasNew = 1; // a new row is always marked new
		return g;
	}

	private static PictureData picture(int id, int group, int day, int deleted) throws Exception {
		PictureData p = filled(new PictureData(), id);
		p.id = id;
		p.groupId = group;
		p.lastTime = T + day;
		p.isDel = deleted;
		p.isNew = 1;
		return p;
	}

	/** Gives every public field its own value: text fields their name and n, numbers n plus a count. */
	private static <D> D filled(D data, int n) throws Exception {
		int i = 0;
		// getFields gives public fields, inherited ones too, in no fixed order, and i grows only
		// on int fields, so the ints get distinct numbers. For example, n = 7 gives 7, 8, 9, and
		// name_en gets name_en7. A field that takes neither an int nor a String makes set throw.
		for (Field f : data.getClass().getFields()) {
			f.set(data, f.getType() == int.class ? n + i++ : f.getName() + n);
		}
		return data;
	}

	private static void sameFields(Object want, Object got, String... skip) throws Exception {
		// Fields come from want's class, so got must be of that class or get throws; a failure
		// names the field.
		for (Field f : want.getClass().getFields()) {
			if (!asList(skip).contains(f.getName())) {
				assertEquals(f.getName(), f.get(want), f.get(got));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static <D, V> List<V> map(List<?> rows, Function<D, V> value) {
		return rows.stream().map(r -> value.apply((D) r)).collect(Collectors.toList());
	}
}
