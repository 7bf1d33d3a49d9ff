package com.obvetec.zby;

import static org.junit.Assert.*;

import com.obvetec.zby.bean.*;
import com.obvetec.zby.common.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GuideServer;

/** Login and the user's actions, through AppContext, with the login kept in the "user" file as the login screen keeps it. */
@RunWith(RobolectricTestRunner.class)
public class ServerUserTest {

	AppContext ac;
	User user;

	@BeforeClass
	public static void server() throws Exception {
		GuideServer.start();
	}

	@Before
	public void login() throws Exception {
		ac = (AppContext) RuntimeEnvironment.getApplication();
		user = keep(ac.loginVerify("test@example.com", "123456"));
	}

	User keep(User u) {
		assertEquals(u.getError_msg(), 0, u.getError());
		FileUtils.write(ac, "user", u.getJson());
		User read = ac.checkLogin(ac);
		assertEquals(0, read.getError());
		return read;
	}

	static void ok(JSONObject r) throws Exception {
		assertEquals(r.getString("result"), 0, r.getInt("error"));
	}

	@Test
	public void badSignatureRefused() throws Exception {
		User bad = ac.checkLogin(ac);
		bad.setUrl_user_info(bad.getUrl_user_info().replaceAll("sign=\\w+", "sign=0123"));
		JSONObject r = ac.userLike(bad, 6, 0);
		assertEquals(1, r.getInt("error"));
		for (My m : ac.getMyList("likeList", 1, true, user).getList())
			assertNotEquals(6, m.getId());
		try {
			ac.getMyList("likeList", 1, true, bad);
			fail();
		} catch (AppException e) {
			// an error answer has no list
		}
	}

	@Test
	public void likeShowsInListAndDetailUntilDeleted() throws Exception {
		ok(ac.userLike(user, 5, 0));
		assertEquals(5, ac.getMyList("likeList", 1, true, user).getList().get(0).getId());
		assertEquals(1, ac.getSceneDetail(5, true, user).getIs_favorite());
		assertEquals(1, ac.getScene(5, true).getIs_like());
		ok(ac.deleteMyLike(5, user));
		for (My m : ac.getMyList("likeList", 1, true, user).getList())
			assertNotEquals(5, m.getId());
		assertEquals(0, ac.getSceneDetail(5, true, user).getIs_favorite());
	}

	@Test
	public void commentLikeToggles() throws Exception {
		Comment c = ac.getCommentList(2, 1, true).getlist().get(0);
		assertEquals("已赞", ac.commentLike(user, c).getString("result"));
		c.setIs_like(1);
		assertEquals("已取消赞", ac.commentLike(user, c).getString("result"));
	}

	@Test
	public void signInShowsInListAndSceneUntilDeleted() throws Exception {
		Scene s = ac.getScene(3, true);
		ok(ac.userSignIn(user, s, 24.44, 118.09));
		assertEquals(1, ac.getScene(3, true).getIs_sign());
		MySign sign = ac.getMySignList(1, true, user).getList().get(0);
		assertEquals("厦门大学", sign.getTitle());
		ok(ac.deleteMySign(sign.getId(), user));
		assertEquals(0, ac.getMySignList(1, true, user).getPageSize());
		assertEquals(0, ac.getScene(3, true).getIs_sign());
	}

	@Test
	public void routeFavouriteUntilDeleted() throws Exception {
		ok(ac.userFavorite(user, 2, 0));
		assertEquals("环岛骑行", ac.getMyFavoriteList(1, true, user).getLineList().get(0).getTitle());
		ok(ac.deleteMyFavorite(2, user));
		for (Line l : ac.getMyFavoriteList(1, true, user).getLineList())
			assertNotEquals(2, l.getId());
	}

	@Test
	public void showFavouriteInListsAndDetailUntilRemoved() throws Exception {
		int before = ac.getShowDetail(3, true, user).getIs_favorite();
		assertEquals(0, before);
		ok(ac.userFavoriteShow(user, 3, 0));
		Show mine = ac.getMyShow("likeList", 1, true, user).getShowlist().get(0);
		assertEquals(3, mine.getId());
		assertEquals(1, mine.getIs_favorite());
		assertEquals(1, ac.getShowDetail(3, true, user).getIs_favorite());
		ok(ac.userFavoriteShow(user, 3, 1));
		for (Show s : ac.getMyShow("likeList", 1, true, user).getShowlist())
			assertNotEquals(3, s.getId());
		assertEquals(0, ac.getShowDetail(3, true, user).getIs_favorite());
	}

	@Test
	public void rankingFavouriteInListAndDetailUntilRemoved() throws Exception {
		ok(ac.userFavoriteBd(user, 4, 0));
		assertEquals(4, ac.getMyBd(1, true, user).getBangdanlist().get(0).getId());
		assertEquals(1, ac.getBangdanDetail(4, true, user).getIs_favorite());
		ok(ac.userFavoriteBd(user, 4, 1));
		for (Bangdan b : ac.getMyBd(1, true, user).getBangdanlist())
			assertNotEquals(4, b.getId());
		assertEquals(0, ac.getBangdanDetail(4, true, user).getIs_favorite());
	}

	@Test
	public void commentInListsAndDetailUntilDeleted() throws Exception {
		int count = ac.getSceneDetail(7, true, user).getComment_num();
		ok(ac.userSceneComment(user, 7, "日光岩看日出"));
		MyComment mine = ac.getMyComment(1, true, user).getlist().get(0);
		assertEquals("日光岩看日出", mine.getMessage());
		assertEquals(7, mine.getSid());
		SceneDetail d = ac.getSceneDetail(7, true, user);
		assertEquals(count + 1, d.getComment_num());
		assertEquals("日光岩看日出", d.getComment_list().get(0).getMessage());
		assertEquals("日光岩看日出", ac.getCommentList(7, 1, true).getlist().get(0).getMessage());
		ok(ac.deleteMyComment(mine.getId(), user));
		assertEquals(count, ac.getSceneDetail(7, true, user).getComment_num());
		for (MyComment c : ac.getMyComment(1, true, user).getlist())
			assertNotEquals(mine.getId(), c.getId());
		assertEquals(1, ac.userSceneComment(user, 7, " ").getInt("error"));
	}
}
