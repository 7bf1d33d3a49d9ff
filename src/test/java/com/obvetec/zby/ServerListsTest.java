package com.obvetec.zby;

import static org.junit.Assert.*;

import com.obvetec.zby.bean.*;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.GuideServer;

/** The calls that need no login, through AppContext and ApiClient, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerListsTest {

	static final int XIAMEN = 2, BEIJING = 1;
	AppContext ac;
	User guest;

	@BeforeClass
	public static void server() throws Exception {
		GuideServer.start();
	}

	@Before
	public void setUp() {
		ac = (AppContext) RuntimeEnvironment.getApplication();
		guest = ac.checkLogin(ac);
	}

	@Test
	public void rankingsOfACityHotAndRecommended() throws Exception {
		BangdanList hot = ac.getBdList(2, 1, true, XIAMEN), rec = ac.getBdList(1, 1, true, XIAMEN);
		assertTrue(rec.getPageSize() > 0 && rec.getPageSize() < hot.getPageSize());
		for (Bangdan b : hot.getBangdanlist())
			assertTrue(b.getTitle().startsWith("厦门"));
		for (Bangdan b : ac.getBdList(2, 1, true, BEIJING).getBangdanlist())
			assertTrue(b.getTitle().startsWith("北京"));
		assertTrue(hot.getBangdanlist().get(0).getView_num() >= hot.getBangdanlist().get(1).getView_num());
	}

	@Test
	public void rankingsHoldingAScene() throws Exception {
		BangdanList l = ac.getSceneBdList(1, 1, true);
		assertTrue(l.getPageSize() > 0);
		for (Bangdan b : l.getBangdanlist()) {
			Set<Integer> sids = new HashSet<Integer>();
			for (BangdanDetail d : ac.getBangdanDetail(b.getId(), true, guest).getBangdanDetaillist())
				sids.add(d.getSid());
			assertTrue(sids.contains(1));
		}
	}

	@Test
	public void showsPagedByTenWithNewCount() throws Exception {
		ShowList p1 = ac.getShowList(1, 1, true, XIAMEN, 0, guest), p2 = ac.getShowList(1, 2, true, XIAMEN, 0, guest);
		assertEquals(10, p1.getPageSize());
		assertTrue(p2.getPageSize() > 0 && p2.getPageSize() < 10);
		assertNotEquals(p1.getShowlist().get(0).getId(), p2.getShowlist().get(0).getId());
		assertEquals(0, p1.getShowlist().get(0).getIs_favorite());
		assertEquals(XIAMEN, p1.getCity_Info().getInt("city_id"));
		int newest = p1.getShowlist().get(0).getId();
		assertEquals(3, ac.getShowList(1, 1, true, XIAMEN, newest - 3, guest).getNew_num());
	}

	@Test
	public void routesByTagAndByScene() throws Exception {
		LineList all = ac.getLineList("0", 1, true, XIAMEN), hot = ac.getLineList("hot", 1, true, XIAMEN);
		assertTrue(hot.getPageSize() > 0 && hot.getPageSize() < all.getPageSize());
		LineList ofScene = ac.getSceneLineList(1, 1, true, XIAMEN);
		assertEquals(1, ofScene.getPageSize());
		assertEquals("厦门一日游", ofScene.getLineList().get(0).getTitle());
	}

	@Test
	public void sceneTagsRowsAndGrids() throws Exception {
		SceneTags st = ac.getTagsShowlist(XIAMEN);
		JSONObject scenes = new JSONObject(st.getScenes());
		JSONArray show = new JSONArray(st.getShow_tags()), tags = new JSONArray(st.getTags());
		assertEquals(show.getString(0), tags.getJSONArray(0).getJSONObject(0).getString("pinyin"));
		assertTrue(scenes.getJSONArray(show.getString(0)).length() > 0);
		assertEquals(4, new JSONArray(st.getScene_tags()).length());
	}

	@Test
	public void missingSceneIsAnHttpError() {
		try {
			ac.getScene(9999, true);
			fail();
		} catch (AppException e) {
			e.makeToast(ac);
			assertTrue(ShadowToast.getTextOfLatestToast().endsWith("404"));
		}
	}

	@Test
	public void photosPagedByTwenty() throws Exception {
		PhotoList p1 = ac.getPhotoList(1, 1, true), p2 = ac.getPhotoList(1, 2, true);
		assertEquals(20, p1.getPageSize());
		assertEquals(26, p1.getPhotoNum());
		assertEquals(6, p2.getPageSize());
		assertEquals(7, p1.getPhotoList().size());
		assertNotEquals(p1.getPhotoList().get(0).getPhoto1(), p2.getPhotoList().get(0).getPhoto1());
	}

	@Test
	public void commentsPaged() throws Exception {
		CommentList p1 = ac.getCommentList(1, 1, true), p2 = ac.getCommentList(1, 2, true);
		assertEquals(20, p1.getPageSize());
		assertEquals(3, p2.getPageSize());
		assertNotEquals(p1.getlist().get(0).getId(), p2.getlist().get(0).getId());
	}

	@Test
	public void showDetailOfItsScene() throws Exception {
		ShowDetail d = ac.getShowDetail(1, true, guest);
		assertEquals(1, d.getSid());
		assertEquals("鼓浪屿", d.getSc_name());
		assertEquals(d.getImg_list().getBangdanlist().size() + 1, d.getImgUrl_list().size());
	}

	@Test
	public void rankingDetailItems() throws Exception {
		BangdanDetailList d = ac.getBangdanDetail(2, true, guest);
		assertEquals("厦门必去榜单2", d.getTitle());
		assertEquals(3, d.getBangdanDetaillist().size());
		assertEquals(1, d.getBangdanDetaillist().get(0).getPass());
	}

	@Test
	public void highlightsOfAScene() throws Exception {
		ItemList l = ac.getItemList(1, true);
		assertEquals(3, l.getPageSize());
		for (Item i : l.getlist())
			assertEquals(1, i.getSid());
		assertTrue(l.getBaidu_img().startsWith("http://ios.travelguide.example/"));
	}

	@Test
	public void sceneryFiltersOrderAndPaging() throws Exception {
		SceneryAllList p1 = ac.getSceneryAllList(0, 1, true, 0, 1, 0, 0, 1, 2), p2 = ac.getSceneryAllList(0, 2, true, 0, 1, 0, 0, 1, 2);
		assertEquals(1, p1.getHave_next_page());
		assertEquals(0, p2.getHave_next_page());
		assertNotEquals(p1.getSceneryAllList().get(0).getName(), p2.getSceneryAllList().get(0).getName());
		assertEquals(4, p1.getMenuDataNames().length);
		for (SceneryAll s : ac.getSceneryAllList(0, 1, true, BEIJING, 1, 0, 1, 1, 2).getSceneryAllList())
			assertEquals("北京", s.getCity());
		double last = -2;
		for (SceneryAll s : ac.getSceneryAllList(0, 1, true, XIAMEN, 1, 4, 1, 1, 2).getSceneryAllList()) {
			assertTrue(s.getSell_price() >= 100 && s.getSell_price() >= last);
			last = s.getSell_price();
		}
	}

	@Test
	public void discoveriesAndRankingsMixed() throws Exception {
		for (DiscoverBangdan d : ac.getDiscoverBangdanList(1, 1, true, XIAMEN).getDiscoverBangdanList())
			assertEquals(0, d.getBang_type());
		for (DiscoverBangdan d : ac.getDiscoverBangdanList(2, 1, true, XIAMEN).getDiscoverBangdanList())
			assertEquals(1, d.getBang_type());
		DiscoverBangdanList all = ac.getDiscoverBangdanList(0, 1, true, XIAMEN);
		assertEquals(10, all.getPageSize());
		DiscoverBangdan first = all.getDiscoverBangdanList().get(0), next = ac.getDiscoverBangdanList(0, 2, true, XIAMEN).getDiscoverBangdanList().get(0);
		assertNotEquals(first.getBangdan_id() + "/" + first.getDiscover_id(), next.getBangdan_id() + "/" + next.getDiscover_id());
	}

	@Test
	public void themeRecommendationsPagedByEighteen() throws Exception {
		ThemeTuiJianList p1 = ac.getThemeTuiJianList(-2, 1, true, 1, 2), p2 = ac.getThemeTuiJianList(-2, 2, true, 1, 2);
		assertEquals(18, p1.getPageSize());
		assertEquals(1, p1.getHave_next_page());
		assertEquals("推荐", p1.getThemeNames()[0]);
		assertNotEquals(p1.getThemeTuiJianList().get(0).getTitle(), p2.getThemeTuiJianList().get(0).getTitle());
		assertTrue(ac.getThemeTuiJianList(7, 1, true, 1, 2).getPageSize() < p1.getPageSize());
	}

	@Test
	public void showsOfAScene() throws Exception {
		ShowList l = ac.getSceneShowList(2, 1, true, guest);
		assertTrue(l.getPageSize() > 0);
		for (Show s : l.getShowlist())
			assertEquals(2, s.getSid());
	}

	@Test
	public void appLinks() throws Exception {
		AppLinkList l = ac.getAppLinkList(1, true);
		assertEquals(3, l.getPageSize());
		assertTrue(l.getlist().get(0).getPackage_str().length() > 0);
	}
}
