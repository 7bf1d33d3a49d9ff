/*
 * Robolectric tests for the scene detail screen, run against the stub server. scene() opens the
 * screen and waits until the load has succeeded, and section() finds one block of add_layout by
 * its name. The tests check the header and section counts, a favourite toggle that needs login,
 * the intent each entry starts, and the error panel with its retry.
 */
package com.obvetec.zby.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scene detail screen, started with the id and title extras that UIHelper.showSceneRedirect puts, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest extends Screens {

	/**
	 * The scroll view becomes visible only after a good load; on a failed load it stays GONE.
	 */
	SceneActivity scene(int id, String title) throws Exception {
		final SceneActivity a = open(SceneActivity.class, new Intent().putExtra("id", id).putExtra("title", title));
		until(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return a;
	}

	/** the section of the given name in add_layout */
	static View section(Activity a, String name) {
		ViewGroup add = (ViewGroup) a.findViewById(R.id.add_layout);
		for (int i = 0; i < add.getChildCount(); i++)
			if (text(add.getChildAt(i), R.id.name_text).equals(name))
				return add.getChildAt(i);
		throw new AssertionError("no section " + name);
	}

	@Test
	public void detailShowsTheSceneAndItsSections() throws Exception {
		SceneActivity a = scene(1, "鼓浪屿");
		assertEquals("鼓浪屿", text(a, R.id.head_title));
		assertEquals("鼓浪屿是厦门的一处风景区好去处。", text(a, R.id.intro));
		assertEquals("42人评价", text(a, R.id.grade_people));
		assertEquals("6.0分", text(a, R.id.allstar_num));
		ViewGroup add = (ViewGroup) a.findViewById(R.id.add_layout);
		// Five sections, two of which are checked by name below.
		assertEquals(5, add.getChildCount());
		assertEquals("(3)", text(section(a, "亮点"), R.id.type_num));
		assertEquals("(23)", text(section(a, "点评"), R.id.type_num));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_favorite).getVisibility());
	}

	@Test
	public void likeNeedsLoginThenToggles() throws Exception {
		// Without a login, the favourite tap starts the login screen and does nothing else.
		scene(2, "南普陀寺").findViewById(R.id.ib_favorite).performClick();
		assertEquals(LOGIN, next().getComponent().getClassName());

		User u = login();
		SceneActivity a = scene(2, "南普陀寺");
		DetailTest.favourite(a, "已赞");
		// The server is asked again after each toggle, so these checks pass only if the change was
		// sent, not merely shown.
		assertEquals(1, ac().getSceneDetail(2, true, u).getIs_favorite());
		DetailTest.favourite(a, "已取消赞");
		assertEquals(0, ac().getSceneDetail(2, true, u).getIs_favorite());
	}

	/**
	 * Base URL that the web entries append their paths and ?from=mobile to.
	 */
	static final String PAGES = "http://m.travel-guide.example/";

	@Test
	public void everyEntryOpensItsScreenForThisScene() throws Exception {
		SceneActivity a = scene(1, "鼓浪屿");
		assertEquals(1, opened(a.findViewById(R.id.bd_cover), "ui.PhotoActivity").getIntExtra("id", 0));
		assertEquals(1, opened(a.findViewById(R.id.grade_people), "ui.CommentActivity").getIntExtra("id", 0));
		assertEquals(1, opened(a.findViewById(R.id.list_layout), "ui.BangdanActivity").getIntExtra("id", 0));
		assertEquals(PAGES + "scenery/1/1?from=mobile", opened(a.findViewById(R.id.info_layout), "ui.WebViewActivity").getStringExtra("url"));
		Intent near = opened(a.findViewById(R.id.near_layout), "ui.WebViewActivity");
		assertEquals(PAGES + "scenery/fujin/1?from=mobile", near.getStringExtra("url"));
		assertEquals("鼓浪屿附近景点", near.getStringExtra("title"));

		View items = section(a, "亮点");
		assertEquals(1, opened(items.findViewById(R.id.type_relat), "ui.ItemListActivity").getIntExtra("sid", 0));
		// The second row of the highlights section opens highlight 2 of scene 1.
		Intent item = opened(((ViewGroup) items.findViewById(R.id.layout_add)).getChildAt(1), "ui.ItemActivity");
		assertEquals(1, item.getIntExtra("sid", 0));
		assertEquals(2, item.getIntExtra("id", 0));
		assertEquals(1, opened(((ViewGroup) section(a, "点评").findViewById(R.id.layout_add)).getChildAt(0), "ui.CommentActivity").getIntExtra("id", 0));
		assertEquals(PAGES + "line/1?from=mobile", opened(section(a, "怎么去").findViewById(R.id.type_relat), "ui.WebViewActivity").getStringExtra("url"));
		View asks = section(a, "问答");
		assertEquals(PAGES + "ask/1?from=mobile", opened(asks.findViewById(R.id.type_relat), "ui.WebViewActivity").getStringExtra("url"));
		// An answer's row opens ask/info with its own id, 2, not the scene's id.
		assertEquals(PAGES + "ask/info/2?from=mobile", opened(((ViewGroup) asks.findViewById(R.id.layout_add)).getChildAt(1), "ui.WebViewActivity").getStringExtra("url"));

		// all routes: the routes of this scene, not of the city
		View routes = section(a, "线路");
		// Here id 1 is the scene's id.
		assertEquals(1, opened(routes.findViewById(R.id.type_relat), "ui.LineActivity").getIntExtra("id", 0));
		Intent line = opened(((ViewGroup) routes.findViewById(R.id.layout_add)).getChildAt(0), "ui.LineDetailActivity");
		assertEquals(1, line.getIntExtra("id", 0));
		assertEquals("厦门一日游", line.getStringExtra("title"));
	}

	@Test
	public void aFailedLoadShowsTheErrorPanelAndRetries() throws Exception {
		// The server has no scene 999, so the load fails.
		final SceneActivity a = open(SceneActivity.class, new Intent().putExtra("id", 999).putExtra("title", "无"));
		final View panel = a.findViewById(R.id.error_ntework_layout);
		until(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.scrollView).getVisibility());
		a.findViewById(R.id.error_refresh).performClick();
		// Refresh hides the panel as INVISIBLE at once, and the repeated failure shows it again.
		assertEquals(View.INVISIBLE, panel.getVisibility());
		until(() -> panel.getVisibility() == View.VISIBLE);
	}
}
