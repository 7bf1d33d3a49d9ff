/*
 * Logs in before each test and checks comment likes, scene sign-ins and route favourites against
 * the server through AppContext. Each test undoes what it added.
 */
package com.obvetec.zby;

import static org.junit.Assert.*;

import com.obvetec.zby.bean.*;
import com.obvetec.zby.ui.Screens;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's actions that no screen makes, through AppContext, with the login kept in the "user" file. */
@RunWith(RobolectricTestRunner.class)
public class ServerUserTest extends Screens {

	AppContext ac;
	User user;

	@Before
	public void setUp() throws Exception {
		ac = ac();
		user = login();
	}

	static void ok(JSONObject r) throws Exception {
		// A non-zero error fails the test, with the reply's result text as the message.
		assertEquals(r.getString("result"), 0, r.getInt("error"));
	}

	@Test
	public void commentLikeToggles() throws Exception {
		Comment c = ac.getCommentList(2, 1, true).getlist().get(0);
		assertEquals("已赞", ac.commentLike(user, c).getString("result"));
		// Only the comment's like flag differs between the two calls, and the reply turns from a
		// like into an unlike.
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
		// An empty list after deleting one sign-in requires that this user had no other sign-in.
		assertEquals(0, ac.getMySignList(1, true, user).getPageSize());
		assertEquals(0, ac.getScene(3, true).getIs_sign());
	}

	@Test
	public void routeFavouriteUntilDeleted() throws Exception {
		ok(ac.userFavorite(user, 2, 0));
		assertEquals("环岛骑行", ac.getMyFavoriteList(1, true, user).getLineList().get(0).getTitle());
		ok(ac.deleteMyFavorite(2, user));
		// Other favourites may remain; only route 2 must be gone.
		for (Line l : ac.getMyFavoriteList(1, true, user).getLineList())
			assertNotEquals(2, l.getId());
	}

}
