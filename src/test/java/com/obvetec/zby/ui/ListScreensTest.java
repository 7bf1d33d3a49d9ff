/*
 * Opens NearActivity, RecommendActivity, TagListActivity and TagNameListActivity through UIHelper
 * redirects. It checks their rows against the server's data, how often each page is requested, and
 * what a failing server shows. The device position comes from a system property read through
 * LocationClient, cleared after each test. GuideServer.queries is cleared before any step whose
 * requests are counted. The last test runs LoacltionService on its own and counts its city
 * broadcasts.
 */
package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.obvetec.zby.R;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.service.LoacltionService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.GuideServer;

/** Near, recommend, the tag list, the tag-name list, and the location service's city broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends Screens {

	@After
	public void defaultLocation() {
		// Without this, a position set by one test would carry over into the tests after it.
		System.clearProperty(LocationClient.SETTING);
	}

	static ListView list(View screen) {
		return (ListView) screen.findViewById(R.id.frame_listview_list);
	}

	static List<String> sorted(List<String> l) {
		// Copies first, so the list passed in keeps the screen's order.
		l = new ArrayList<String>(l);
		Collections.sort(l);
		return l;
	}

	@Test
	public void nearListsTheScenesAroundTheDevice() throws Exception {
		// The property holds latitude, longitude and city name, separated by commas.
		System.setProperty(LocationClient.SETTING, "39.915,116.404,北京市");
		UIHelper.showNearRedirect(app());
		NearActivity a = started(NearActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		until(() -> rows(lv) > 0);
		assertEquals("附近", text(a, R.id.detail_header_title));
		// Sorting keeps the check independent of the distance order; every distance text must end
		// in km.
		assertEquals("[北海公园, 天坛, 故宫, 长城, 颐和园]", sorted(rows(lv, R.id.tag_listitem_title)).toString());
		for (String km : rows(lv, R.id.tag_listitem_like))
			assertTrue(km, km.endsWith("km"));
	}

	// The default place has 33 scenes nearby: a second scroll to the end while page 2 loads asks for nothing more.
	@Test
	public void nearLoadsTheNextPageOnce() throws Exception {
		UIHelper.showNearRedirect(app());
		NearActivity a = started(NearActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		until(() -> rows(lv) == 20);
		// Clearing here leaves only the requests made by the scrolls below to be counted.
		GuideServer.queries.clear();
		scrollToEndTwice(lv);
		until(() -> rows(lv) == 33);
		// The sleep and idle give any second request time to be made and recorded before the count
		// is checked.
		Thread.sleep(300);
		idle();
		assertEquals(1, asked("near").size());
		assertEquals(33, rows(lv));
	}

	// Left before the device has a fix: the location client stops with the screen.
	@Test
	public void nearStopsLocatingWhenLeft() {
		System.setProperty(LocationClient.SETTING, Double.MIN_VALUE + "," + Double.MIN_VALUE);
		UIHelper.showNearRedirect(app());
		// Built straight from the redirect intent and destroyed at once, without waiting for any
		// rows.
		ActivityController<NearActivity> c = Robolectric.buildActivity(NearActivity.class, next()).setup();
		idle();
		c.pause().stop().destroy();
		assertFalse(c.get().mLocationClient.isStarted());
	}

	// Xiamen, the default city: 21 local scenes, 9 nearby.
	@Test
	public void recommendSwitchStartsAgainAtPageOne() throws Exception {
		UIHelper.showRecommendRedirect(app());
		RecommendActivity a = started(RecommendActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		// 20 rows is the first page of the 21 scenes.
		until(() -> rows(lv) == 20);
		// a second stop at the end before the next page comes asks for nothing more
		GuideServer.queries.clear();
		scrollToEndTwice(lv);
		until(() -> rows(lv) == 21);
		assertEquals(1, asked("recommend").size());

		// The header button opens the choice. Picking near changes the header text and reloads
		// with the nine nearby scenes.
		a.findViewById(R.id.btn_header_recommend).performClick();
		a.findViewById(R.id.btn_recommend_near).performClick();
		assertEquals("周边游", text(a, R.id.btn_header_recommend));
		until(() -> rows(lv) == 9);
		a.findViewById(R.id.btn_header_recommend).performClick();
		a.findViewById(R.id.btn_recommend_local).performClick();
		// Back on local, the list shows page one again and the next page loads from there.
		until(() -> rows(lv) == 20);
		scrollToEnd(lv);
		until(() -> rows(lv) == 21);
	}

	// A failing server: the first load and a pull tell the error; the pull's header lets go, so a later pull loads.
	@Test
	public void recommendOnAFailingServerTellsTheError() throws Exception {
		GuideServer.failing = true;
		// Declared outside the try so the recovery steps after it can use the same list.
		ListView lv;
		try {
			UIHelper.showRecommendRedirect(app());
			RecommendActivity a = started(RecommendActivity.class);
			lv = list(a.getWindow().getDecorView());
			// The expected toast is the app's status message formatted with 503.
			String error = a.getString(R.string.http_status_code_error, 503);
			until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
			pull(lv);
			until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Reset in finally so a failed assertion does not leave the server failing for later
			// tests.
			GuideServer.failing = false;
		}
		// A pull after recovery that loads 20 rows shows that the earlier pull's header was
		// released.
		pull(lv);
		until(() -> rows(lv) == 20);
	}

	@Test
	public void tagListShowsTheTagsScenesOfTheCity() throws Exception {
		UIHelper.showTagRedirect(app(), "海滩", 7);
		TagListActivity a = started(TagListActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		until(() -> rows(lv) > 0);
		assertEquals("海滩", text(a, R.id.detail_header_title));
		assertEquals("[大嶝岛, 曾厝垵, 环岛路, 白城沙滩, 观音山沙滩, 鼓浪屿]", sorted(rows(lv, R.id.tag_listitem_title)).toString());
	}

	// 21 Xiamen scenes have the tag 景点 (14)
	@Test
	public void tagListAsksEachPageOnceAndGetsOverAFailedLoad() throws Exception {
		// a phone's screen is in touch mode, where the pull starts at the list's top
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		UIHelper.showTagRedirect(app(), "景点", 14);
		final TagListActivity a = started(TagListActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		until(() -> rows(lv) == 20);
		GuideServer.queries.clear();
		try {
			GuideServer.failing = true;
			// Moving back to the top and idling lets the pull gesture begin there.
			lv.setSelection(0);
			idle();
			pull(lv);
			until(() -> ShadowToast.shownToastCount() == 1);
			// After a failed pull, the header still shows its last-updated text.
			assertTrue(text(lv, R.id.head_lastUpdatedTextView).startsWith(a.getString(R.string.pull_to_refresh_update)));
			scrollToEnd(lv);
			// A failing next-page load also shows a toast, which is the second one counted.
			until(() -> ShadowToast.shownToastCount() == 2);
		} finally {
			GuideServer.failing = false;
		}
		scrollToEndTwice(lv);
		until(() -> rows(lv) == 21);
		// Once the server recovers, the two scrolls load the missing 21st row.
		assertEquals(1, asked("tag").size());
	}

	@Test
	public void tagNameListAsksEachPageOnce() throws Exception {
		// The tag groups are passed as an empty JSON array.
		UIHelper.showTagNameRedirect(app(), "jingdian", "[]");
		final ListView lv = list(started(TagNameListActivity.class).getWindow().getDecorView());
		until(() -> rows(lv) == 20);
		GuideServer.queries.clear();
		scrollToEndTwice(lv);
		until(() -> rows(lv) == 21);
		assertEquals(1, asked("tagName").size());
	}

	@Test
	public void tagNameListFollowsThePickedTag() throws Exception {
		// Two groups with one tag each; the screen starts on the tag whose pinyin is passed, 温泉.
		UIHelper.showTagNameRedirect(app(), "wenquan",
				"[[{\"name\":\"海滩\",\"pinyin\":\"haitan\"}],[{\"name\":\"温泉\",\"pinyin\":\"wenquan\"}]]");
		final TagNameListActivity a = started(TagNameListActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		until(() -> rows(lv) > 0);
		assertEquals("温泉", text(a, R.id.detail_header_title));
		assertEquals("[日月谷温泉, 翠丰温泉]", sorted(rows(lv, R.id.tag_listitem_title)).toString());

		a.findViewById(R.id.main_head_tag).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.jd_tags).getVisibility());
		final ViewGroup grid = (ViewGroup) a.findViewById(R.id.jd_tags_tese);
		// The grid is polled until a 海滩 button exists, and only then is it tapped.
		until(() -> button(grid, "海滩") != null);
		button(grid, "海滩").performClick();
		// Picking a tag reloads the list for it, renames the header and hides the panel.
		until(() -> rows(lv) == 6);
		assertEquals("海滩", text(a, R.id.detail_header_title));
		assertEquals(View.GONE, a.findViewById(R.id.jd_tags).getVisibility());
	}

	// A tag name with a space is asked for (the server has no such tag).
	@Test
	public void tagNameWithASpaceIsAsked() throws Exception {
		assertEquals(0, ac().getTagNameList("hai tan", 1, true, "xiamen").getPageSize());
	}

	static Button button(ViewGroup grid, String text) {
		// Returns the first Button child with exactly that text, or null. A null keeps the wait
		// above going.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (grid.getChildAt(i) instanceof Button && ((Button) grid.getChildAt(i)).getText().toString().equals(text))
				return (Button) grid.getChildAt(i);
		return null;
	}

	@Test
	public void locationServiceBroadcastsTheCityOnce() {
		// The service is created and started once; then 30 seconds of looper time let it locate
		// and report.
		LoacltionService s = Robolectric.buildService(LoacltionService.class).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent it : shadowOf(app()).getBroadcastIntents())
			if ("com.obvetec.zby.BAIDU_LOACL_BROAD".equals(it.getAction()))
				sent.add(it);
		// Expects exactly one broadcast of that action, carrying the default place's city, and the
		// service stopped by itself.
		assertEquals(1, sent.size());
		assertEquals("厦门市", sent.get(0).getStringExtra("city_name"));
		assertTrue(shadowOf(s).isStoppedBySelf());
	}
}
