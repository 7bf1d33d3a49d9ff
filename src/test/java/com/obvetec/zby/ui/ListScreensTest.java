package com.obvetec.zby.ui;

import static com.obvetec.zby.ui.SearchActivityTest.rows;
import static com.obvetec.zby.ui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.obvetec.zby.R;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.service.LoacltionService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.GuideServer;

/** Near, recommend, the tag list, the tag-name list, and the location service's city broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	@BeforeClass
	public static void server() throws Exception {
		GuideServer.start();
	}

	@After
	public void defaultLocation() {
		System.clearProperty(LocationClient.SETTING);
	}

	static ListView list(View screen) {
		return (ListView) screen.findViewById(R.id.frame_listview_list);
	}

	/** Data rows: the list less its refresh header and its footer. */
	static int count(ListView lv) {
		return lv.getAdapter().getCount() - 2;
	}

	static List<String> sorted(List<String> l) {
		l = new ArrayList<String>(l);
		Collections.sort(l);
		return l;
	}

	static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.detail_header_title)).getText().toString();
	}

	@Test
	public void nearListsTheScenesAroundTheDevice() throws Exception {
		System.setProperty(LocationClient.SETTING, "39.915,116.404,北京市");
		UIHelper.showNearRedirect(app());
		NearActivity a = started(NearActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		waitFor(() -> count(lv) > 0);
		assertEquals("附近", title(a));
		assertEquals("[北海公园, 天坛, 故宫, 长城, 颐和园]", sorted(rows(lv, R.id.tag_listitem_title)).toString());
		for (String km : rows(lv, R.id.tag_listitem_like))
			assertTrue(km, km.endsWith("km"));
	}

	// City 0 asks for every city's scenes: the seed's only catalog with a second page.
	@Test
	public void recommendSwitchStartsAgainAtPageOne() throws Exception {
		app().getSharedPreferences("XIALV", 0).edit().putInt("CITY_ID", 0).commit();
		UIHelper.showRecommendRedirect(app());
		RecommendActivity a = started(RecommendActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		waitFor(() -> count(lv) == 20);
		scrollToEnd(lv);
		waitFor(() -> count(lv) == 26);

		a.findViewById(R.id.btn_header_recommend).performClick();
		a.findViewById(R.id.btn_recommend_near).performClick();
		assertEquals("周边游", ((Button) a.findViewById(R.id.btn_header_recommend)).getText().toString());
		waitFor(() -> count(lv) == 12);
		a.findViewById(R.id.btn_header_recommend).performClick();
		a.findViewById(R.id.btn_recommend_local).performClick();
		waitFor(() -> count(lv) == 20);
		scrollToEnd(lv);
		waitFor(() -> count(lv) == 26);
	}

	@Test
	public void tagListShowsTheTagsScenesOfTheCity() throws Exception {
		UIHelper.showTagRedirect(app(), "海滩", 7);
		TagListActivity a = started(TagListActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		waitFor(() -> count(lv) > 0);
		assertEquals("海滩", title(a));
		assertEquals("[大嶝岛, 曾厝垵, 环岛路, 白城沙滩, 观音山沙滩, 鼓浪屿]", sorted(rows(lv, R.id.tag_listitem_title)).toString());
	}

	@Test
	public void tagNameListFollowsThePickedTag() throws Exception {
		UIHelper.showTagNameRedirect(app(), "wenquan",
				"[[{\"name\":\"海滩\",\"pinyin\":\"haitan\"}],[{\"name\":\"温泉\",\"pinyin\":\"wenquan\"}]]");
		final TagNameListActivity a = started(TagNameListActivity.class);
		final ListView lv = list(a.getWindow().getDecorView());
		waitFor(() -> count(lv) > 0);
		assertEquals("温泉", title(a));
		assertEquals("[日月谷温泉, 翠丰温泉]", sorted(rows(lv, R.id.tag_listitem_title)).toString());

		a.findViewById(R.id.main_head_tag).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.jd_tags).getVisibility());
		final ViewGroup grid = (ViewGroup) a.findViewById(R.id.jd_tags_tese);
		waitFor(() -> button(grid, "海滩") != null);
		button(grid, "海滩").performClick();
		waitFor(() -> count(lv) == 6);
		assertEquals("海滩", title(a));
		assertEquals(View.GONE, a.findViewById(R.id.jd_tags).getVisibility());
	}

	static Button button(ViewGroup grid, String text) {
		for (int i = 0; i < grid.getChildCount(); i++)
			if (grid.getChildAt(i) instanceof Button && ((Button) grid.getChildAt(i)).getText().toString().equals(text))
				return (Button) grid.getChildAt(i);
		return null;
	}

	@Test
	public void locationServiceBroadcastsTheCityOnce() {
		Robolectric.buildService(LoacltionService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent it : shadowOf(app()).getBroadcastIntents())
			if ("com.obvetec.zby.BAIDU_LOACL_BROAD".equals(it.getAction()))
				sent.add(it);
		assertEquals(1, sent.size());
		assertEquals("厦门市", sent.get(0).getStringExtra("city_name"));
	}
}
