package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewSceneryAllAdapter;
import com.obvetec.zby.bean.SceneryAll;
import com.obvetec.zby.wxapi.WXEntryActivity;
import com.obvetec.zby.yxapi.YXEntryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.GuideServer;

/** The screens from another version, each started with the extras it reads, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends Screens {

	static Intent extras(int id, String title) {
		return new Intent().putExtra("id", id).putExtra("title", title);
	}

	/** the row objects the list's rows carry on their tagged TextView, in list order */
	static List<Object> tags(ListView lv, int tagged) {
		List<Object> r = new ArrayList<Object>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItemViewType(i) < 0)
				continue;
			r.add(a.getView(i, null, lv).findViewById(tagged).getTag());
		}
		return r;
	}

	/** lets loads still under way (a page switch starts two) come in */
	static void settle() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		idle();
	}

	/** a frame drawn a second later: scrolling views reach their place */
	static void frame(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View d = a.getWindow().getDecorView();
		d.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(d.getWidth(), d.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/** the texts the list's rows on screen show in the given view */
	static List<String> shown(ListView lv, int id) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(id);
			if (t != null)
				r.add(t.getText().toString());
		}
		return r;
	}

	// Scenery list: more at its end; the area menu keeps only that city's scenes, the order menu sorts them by price.
	@Test
	public void sceneryListFilteredByAreaAndSortedByPrice() throws Exception {
		TopMenuActivity a = open(TopMenuActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.sceneryall_listview);
		until(() -> rows(lv) == 20);
		assertEquals("区域", text(a, R.id.area_tv));
		scrollToEnd(lv);
		until(() -> rows(lv) == 40);

		a.findViewById(R.id.rl_area).performClick();
		idle();
		ListView menu = (ListView) ShadowPopup.content().findViewById(R.id.area_dropdown_menu_lv);
		int beijing = position(menu, "北京");
		menu.performItemClick(null, beijing, 0);
		until(() -> rows(lv) == 5);
		assertEquals("北京", text(a, R.id.area_tv));
		for (Object o : tags(lv, R.id.ticket_name_text))
			assertEquals("北京", ((SceneryAll) o).getCity());

		a.findViewById(R.id.rl_rank).performClick();
		idle();
		menu = (ListView) ShadowPopup.content().findViewById(R.id.rank_dropdown_menu_lv);
		menu.performItemClick(null, position(menu, "价格从低到高"), 0);
		until(() -> text(a, R.id.rank_tv).equals("价格从低到高") && rows(lv) == 5 && sorted(tags(lv, R.id.ticket_name_text)));
	}

	// A new row with a long scenery name gives it two lines and its description one.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void longSceneryNameTakesTwoLines() throws Exception {
		TopMenuActivity a = open(TopMenuActivity.class, null);
		SceneryAll s = new SceneryAll();
		s.setName("鼓浪屿日光岩菽庄花园皓月园钢琴博物馆风琴博物馆一日游联票（含往返轮渡船票）");
		s.setImage("");
		ListView lv = new ListView(a);
		lv.setAdapter(new ListViewSceneryAllAdapter(a, Arrays.asList(s), R.layout.cell_scenery_ticket_item));
		a.setContentView(lv);
		frame(a);
		assertEquals(2, ((TextView) lv.getChildAt(0).findViewById(R.id.ticket_name_text)).getMaxLines());
		assertEquals(1, ((TextView) lv.getChildAt(0).findViewById(R.id.describe_tv)).getMaxLines());
	}

	// Filters that match nothing show the "no content" panel; its button clears every filter and reloads.
	@Test
	public void sceneryListWithNothingFoundClearsTheFilters() throws Exception {
		TopMenuActivity a = open(TopMenuActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.sceneryall_listview);
		until(() -> rows(lv) == 20);
		a.findViewById(R.id.rl_area).performClick();
		idle();
		ListView menu = (ListView) ShadowPopup.content().findViewById(R.id.area_dropdown_menu_lv);
		menu.performItemClick(null, position(menu, "北京"), 0);
		until(() -> rows(lv) == 5);
		a.findViewById(R.id.rl_price).performClick();
		idle();
		menu = (ListView) ShadowPopup.content().findViewById(R.id.price_dropdown_menu_lv);
		menu.performItemClick(null, position(menu, "100元以上"), 0);
		final View none = a.findViewById(R.id.nocontent_layout);
		until(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, lv.getVisibility());

		a.findViewById(R.id.btn_othercontent).performClick();
		until(() -> lv.getVisibility() == View.VISIBLE && rows(lv) == 20);
		assertEquals("区域", text(a, R.id.area_tv));
		assertEquals("价格", text(a, R.id.price_tv));
	}

	// A failing server: the menus wait for their data; the retry brings page 1 back, also after a failed
	// later page.
	@Test
	public void sceneryListRetriesFromTheFirstPage() throws Exception {
		stubserver.GuideServer.failing = true;
		try {
			TopMenuActivity a = open(TopMenuActivity.class, null);
			final ListView lv = (ListView) a.findViewById(R.id.sceneryall_listview);
			final View error = a.findViewById(R.id.error_ntework_layout_new);
			until(() -> error.getVisibility() == View.VISIBLE);
			a.findViewById(R.id.rl_area).performClick();
			stubserver.GuideServer.failing = false;
			a.findViewById(R.id.error_refresh).performClick();
			until(() -> rows(lv) == 20);
			Object first = tags(lv, R.id.ticket_name_text).get(0);
			scrollToEnd(lv);
			until(() -> rows(lv) == 40);

			stubserver.GuideServer.failing = true;
			scrollToEnd(lv);
			until(() -> error.getVisibility() == View.VISIBLE);
			stubserver.GuideServer.failing = false;
			a.findViewById(R.id.error_refresh).performClick();
			until(() -> lv.getVisibility() == View.VISIBLE && rows(lv) == 20);
			assertEquals(((SceneryAll) first).getId(), ((SceneryAll) tags(lv, R.id.ticket_name_text).get(0)).getId());
		} finally {
			stubserver.GuideServer.failing = false;
		}
	}

	static boolean sorted(List<Object> l) {
		for (int i = 1; i < l.size(); i++)
			if (((SceneryAll) l.get(i - 1)).getSell_price() > ((SceneryAll) l.get(i)).getSell_price())
				return false;
		return l.size() > 1;
	}

	static int position(ListView menu, String name) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.menu_name)).getText().toString().equals(name))
				return i;
		throw new AssertionError(name);
	}

	static class ShadowPopup {
		static View content() {
			android.widget.PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p.getContentView();
		}
	}

	// Theme tabs: a tab shows its own theme's tickets on its own page; the tab names come from the server.
	@Test
	public void themeTabsSwitchPages() throws Exception {
		AloneActivity a = open(AloneActivity.class, null);
		final ListView tuijian = (ListView) a.findViewById(R.id.tuijian_listview);
		final ListView qinzi = (ListView) a.findViewById(R.id.qinziyou_listview);
		until(() -> rows(tuijian) > 0);
		assertEquals("亲子游", text(a, R.id.home_page_qinziyou_rb));

		((android.widget.RadioButton) a.findViewById(R.id.home_page_qinziyou_rb)).performClick();
		com.obvetec.zby.AppContext ac = (com.obvetec.zby.AppContext) a.getApplication();
		final List<String> expected = new ArrayList<String>();
		for (com.obvetec.zby.bean.ThemeTuiJian t : ac.getThemeTuiJianList(2, 1, true, 1, 2).getThemeTuiJianList())
			expected.add(t.getTitle());
		until(() -> titles(qinzi).equals(expected));
		assertNotEquals(titles(tuijian), expected);
		com.obvetec.zby.widget.ScrollLayout pages = (com.obvetec.zby.widget.ScrollLayout) a.findViewById(R.id.home_page_theme_scrolllayout);
		frame(a);
		assertEquals(pages.getWidth(), pages.getScrollX());
		assertEquals(View.VISIBLE, a.findViewById(R.id.home_page_qinziyou_iv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.home_page_tuijian_iv).getVisibility());
		View tab = a.findViewById(R.id.home_page_qinziyou_rb), marker = a.findViewById(R.id.home_page_qinziyou_iv);
		int[] t = new int[2], m = new int[2];
		tab.getLocationInWindow(t);
		marker.getLocationInWindow(m);
		assertEquals(t[0], m[0]);
		assertEquals(tab.getWidth(), marker.getWidth());
	}

	// Each tab loads its own theme from the start and has a footer of its own; back on a tab, its list
	// starts again from page 1.
	@Test
	public void themeTabsKeepTheirOwnListsAndFooters() throws Exception {
		AloneActivity a = open(AloneActivity.class, null);
		final ListView tuijian = (ListView) a.findViewById(R.id.tuijian_listview);
		final ListView newest = (ListView) a.findViewById(R.id.newest_listview);
		until(() -> rows(tuijian) > 0);
		settle();
		assertEquals(themes(2), titles((ListView) a.findViewById(R.id.qinziyou_listview)));
		scrollToEnd(tuijian);

		a.findViewById(R.id.home_page_newest_rb).performClick();
		settle();
		scrollToEnd(newest);
		until(() -> rows(newest) == 36);
		frame(a);
		View foot = tuijian.getChildAt(tuijian.getChildCount() - 1);
		assertSame(tuijian, foot.getParent());
		assertEquals(View.VISIBLE, foot.findViewById(R.id.load_complete_rl).getVisibility());

		a.findViewById(R.id.home_page_tuijian_rb).performClick();
		settle();
		a.findViewById(R.id.home_page_newest_rb).performClick();
		settle();
		assertEquals(themes(-2), titles(newest));
	}

	static List<String> themes(int catalog) throws Exception {
		List<String> r = new ArrayList<String>();
		for (com.obvetec.zby.bean.ThemeTuiJian t : ac().getThemeTuiJianList(catalog, 1, true, 1, 2).getThemeTuiJianList())
			r.add(t.getTitle());
		return r;
	}

	// A theme row opens the scene of its ticket.
	@Test
	public void themeRowOpensItsScene() throws Exception {
		AloneActivity a = open(AloneActivity.class, null);
		final ListView tuijian = (ListView) a.findViewById(R.id.tuijian_listview);
		until(() -> rows(tuijian) > 0);
		Intent it = opened(cell(tuijian, titles(tuijian).indexOf("日光岩成人票") + 1), "ui.SceneActivity");
		assertEquals(7, it.getIntExtra("id", 0));
	}

	static List<String> titles(ListView lv) {
		List<String> r = new ArrayList<String>();
		for (Object o : tags(lv, R.id.ticket_name_text))
			r.add(((com.obvetec.zby.bean.ThemeTuiJian) o).getTitle());
		return r;
	}

	// App recommendations: the server's apps are listed; a tap opens the store search for the app's package.
	@Test
	public void appRecommendationsOpenTheStore() throws Exception {
		AppRecommendActivity a = open(AppRecommendActivity.class, null);
		final ListView lv = (ListView) a.findViewById(R.id.frame_listview_list);
		until(() -> rows(lv) == 3);
		assertEquals("精品应用推荐", text(a, R.id.detail_header_title));
		assertEquals("地图导航", ((com.obvetec.zby.bean.AppLink) tags(lv, R.id.app_title).get(0)).getTitle());
		View row = lv.getAdapter().getView(1, null, lv);
		lv.performItemClick(row, 1, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("market://search?q=pname:com.example.mapnav", it.getDataString());
	}

	// Ticket messages of a scene: each "more" brings the next page once, however often the list comes
	// to rest at its end before it arrives, until the last.
	@Test
	public void ticketMessagesPageOnToTheLast() throws Exception {
		GuideServer.queries.clear();
		TicketActivity a = open(TicketActivity.class, extras(1, "鼓浪屿"));
		final ListView lv = (ListView) a.findViewById(R.id.frame_listview_list);
		until(() -> rows(lv) == 20);
		assertEquals("鼓浪屿", text(a, R.id.detail_header_title));
		scrollToEndTwice(lv);
		until(() -> rows(lv) == 40);
		scrollToEnd(lv);
		until(() -> rows(lv) == 45);
		List<Object> r = tags(lv, R.id.tv_nickname);
		assertEquals("回复21：可以带零食吗，请看景区公告。", ((com.obvetec.zby.bean.Ticket) r.get(44)).getMessage());
		assertEquals(Integer.valueOf(3), lv.getTag());
		scrollToEnd(lv);
		settle();
		assertEquals(45, rows(lv));
		assertEquals(3, asked("ticket").size());
	}

	// On a failing server the ticket messages say so.
	@Test
	public void ticketMessagesOnAFailingServer() throws Exception {
		GuideServer.failing = true;
		try {
			open(TicketActivity.class, extras(1, "鼓浪屿"));
			until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			GuideServer.failing = false;
		}
		assertEquals("服务器异常，错误码：503", ShadowToast.getTextOfLatestToast());
	}

	// The scene map: the place's address in the info window; a tap on it with no map app says so.
	@Test
	public void sceneMapShowsThePlace() {
		Intent b = new Intent().putExtra("latitude", 24.4467).putExtra("longitude", 118.0672)
				.putExtra("title", "鼓浪屿").putExtra("address", "厦门市思明区鼓浪屿");
		SceneMapActivity a = open(SceneMapActivity.class, b);
		assertEquals("鼓浪屿", text(a, R.id.detail_header_title));
		TextView info = (TextView) a.findViewById(R.id.info_text);
		assertEquals("厦门市思明区鼓浪屿", info.getText().toString());
		assertEquals(View.GONE, ((android.view.ViewGroup) a.findViewById(R.id.bmapsView)).getChildAt(2).getVisibility());
		((View) info.getParent()).performClick();
		assertEquals("手机未安装地图软件，无法使用导航", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// Discoveries and rankings: a header button shows that kind on its own page; a ranking opens its detail;
	// back from another city, a pull redraws the list with that city's items.
	@Test
	public void discoveriesAndRankingsPagesWithRefresh() throws Exception {
		// a phone's screen is in touch mode
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		org.robolectric.android.controller.ActivityController<DiscoverBangDanActivity> c = Robolectric.buildActivity(DiscoverBangDanActivity.class).setup();
		DiscoverBangDanActivity a = c.get();
		final ListView all = (ListView) a.findViewById(R.id.all_discover_bangdan_listview);
		final ListView bd = (ListView) a.findViewById(R.id.new_bangdan_listview);
		until(() -> rows(all) == 10);

		a.findViewById(R.id.main_head_new_bangdan).performClick();
		until(() -> rows(bd) == 10);
		frame(a);
		View pages = a.findViewById(R.id.discover_bangdan_scrolllayout);
		assertEquals(2 * pages.getWidth(), pages.getScrollX());
		for (Object o : tags(bd, R.id.discover_bd_title))
			assertEquals(1, ((com.obvetec.zby.bean.DiscoverBangdan) o).getBang_type());
		View row = bd.getChildAt(1);
		com.obvetec.zby.bean.DiscoverBangdan first = (com.obvetec.zby.bean.DiscoverBangdan) row.findViewById(R.id.discover_bd_title).getTag();
		bd.performItemClick(row, bd.getPositionForView(row), 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(BangdanDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(first.getBangdan_id(), it.getExtras().getInt("id"));

		settle();
		a.getSharedPreferences("XIALV", 0).edit().putInt("CITY_ID", 1).commit();
		c.pause().stop().restart().start().resume();
		bd.setSelection(0);
		idle();
		pull(bd);
		until(() -> rows(bd) == 2);
		frame(a);
		assertEquals(java.util.Arrays.asList("北京必去榜单20", "北京必去榜单17"), shown(bd, R.id.discover_bd_title));
		a.getSharedPreferences("XIALV", 0).edit().remove("CITY_ID").commit();
	}

	// The how-to page: its URL for the scene, the loading footer hidden when the page is in, and the page's
	// bridge opening a scene (by its number) and the image pager.
	@Test
	public void howtoPageBridge() throws Exception {
		HowtoActivity a = open(HowtoActivity.class, extras(1, "鼓浪屿"));
		android.webkit.WebView web = (android.webkit.WebView) a.findViewById(R.id.web_view);
		assertEquals("http://ios.travelguide.example/index2.php?a=howToDetail&sid=1&is_show_picture=1&from=android", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, a.findViewById(R.id.listview_footer).getVisibility());

		Object bridge = shadowOf(web).getJavascriptInterface("scene");
		java.lang.reflect.Method click = bridge.getClass().getMethod("clickOnAndroid", String.class);
		click.setAccessible(true);
		click.invoke(bridge, "1_@_5_@_南普陀寺");
		idle();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(SceneActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(5, it.getExtras().getInt("id"));
		assertEquals("南普陀寺", it.getStringExtra("title"));

		click.invoke(bridge, "2_@_1_@_http://x/a_160X120.jpg,http://x/b_160X120.jpg");
		idle();
		it = shadowOf(a).getNextStartedActivity();
		assertEquals(com.obvetec.zby.browser.ImagePagerActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("image_index", -1));
		assertArrayEquals(new String[] { "http://x/a_640X1000.jpg", "http://x/b_640X1000.jpg" }, it.getStringArrayExtra("image_urls"));
	}

	// The test screen opens on its transition image and closes once the image has shrunk back.
	@Test
	public void testScreenOpensAndClosesThroughItsTransition() {
		TextActivity a = open(TextActivity.class, null);
		View smooth = a.findViewById(R.id.smoothImageView);
		assertEquals(View.VISIBLE, smooth.getVisibility());
		assertNotNull(((android.widget.ImageView) smooth).getDrawable());
		assertEquals(View.GONE, a.findViewById(R.id.parent_layout).getVisibility());
		a.onBackPressed();
		assertFalse(a.isFinishing());
		frame(a);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(a.isFinishing());
	}

	// The test screen loads its ranking once the transition has run: the title and the ranking's scenes;
	// its favourite button on a failing server says so.
	@Test
	public void testScreenShowsItsRanking() throws Exception {
		login();
		TextActivity a = open(TextActivity.class, null);
		until(() -> a.findViewById(R.id.parent_layout).getVisibility() == View.VISIBLE);
		assertEquals("厦门海边榜单", text(a, R.id.bd_title));
		android.view.ViewGroup cells = (android.view.ViewGroup) a.findViewById(R.id.content_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cells.getChildCount(); i++)
			names.add(text(cells.getChildAt(i), R.id.sc_name));
		assertEquals(java.util.Arrays.asList(" 1、环岛路 ", " 2、白城沙滩 ", " 3、观音山沙滩 "), names);
		GuideServer.failing = true;
		try {
			a.findViewById(R.id.ib_favorite).performClick();
			until(() -> ShadowToast.getTextOfLatestToast() != null);
		} finally {
			GuideServer.failing = false;
		}
		assertEquals("服务器异常，错误码：503", ShadowToast.getTextOfLatestToast());
	}

	// A scene's shows: the list holds the shows of that scene; a row opens the show.
	@Test
	public void sceneShowsOpenTheShow() throws Exception {
		ShowActivity a = open(ShowActivity.class, extras(1, "鼓浪屿"));
		final ListView lv = (ListView) a.findViewById(R.id.frame_listview_list);
		until(() -> rows(lv) > 0);
		assertEquals("鼓浪屿", text(a, R.id.detail_header_title));
		List<String> got = new ArrayList<String>();
		for (Object o : tags(lv, R.id.title))
			got.add(((com.obvetec.zby.bean.Show) o).getTitle());
		assertEquals(java.util.Arrays.asList("鼓浪屿游玩攻略1"), got);

		View row = null;
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.title) != null)
				row = lv.getChildAt(i);
		com.obvetec.zby.bean.Show first = (com.obvetec.zby.bean.Show) row.findViewById(R.id.title).getTag();
		lv.performItemClick(row, lv.getPositionForView(row), 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(first.getId(), it.getExtras().getInt("id"));
	}

	// The share callbacks close as soon as they open.
	@Test
	public void shareCallbacksClose() {
		assertTrue(open(WXEntryActivity.class, null).isFinishing());
		assertTrue(open(YXEntryActivity.class, null).isFinishing());
	}
}
