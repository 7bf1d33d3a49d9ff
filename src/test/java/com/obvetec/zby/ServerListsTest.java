package com.obvetec.zby;

import static org.junit.Assert.*;

import com.obvetec.zby.bean.*;
import com.obvetec.zby.ui.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The calls that need no login and that no screen test reaches (no screen of the build makes them), through AppContext and ApiClient. */
@RunWith(RobolectricTestRunner.class)
public class ServerListsTest extends Screens {

	static final int XIAMEN = 2, BEIJING = 1;
	AppContext ac;
	User guest;

	@Before
	public void setUp() {
		ac = (AppContext) RuntimeEnvironment.getApplication();
		guest = ac.checkLogin(ac);
	}

	@Test
	public void routesByTag() throws Exception {
		LineList all = ac.getLineList("0", 1, true, XIAMEN), hot = ac.getLineList("hot", 1, true, XIAMEN);
		assertTrue(hot.getPageSize() > 0 && hot.getPageSize() < all.getPageSize());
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
	public void ticketMessagesOfAScene() throws Exception {
		assertEquals(3, ac.getTicketList(1, 1, true).getPageSize());
		assertEquals(0, ac.getTicketList(30, 1, true).getPageSize());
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
