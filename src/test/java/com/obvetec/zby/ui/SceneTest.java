package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.common.FileUtils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.GuideServer;

/** The scene detail screen as the app opens it (UIHelper.showSceneRedirect), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	AppContext ac;

	@BeforeClass
	public static void server() throws Exception {
		GuideServer.start();
	}

	@Before
	public void setUp() {
		ac = (AppContext) RuntimeEnvironment.getApplication();
	}

	/** idles the main looper until the condition holds (at most 10 s) */
	static void until(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", c.call());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static final String LOGIN = "com.obvetec.zby.ui.LoginActivity";

	/** logs in as the login screen does: the login kept in the "user" file */
	static User login() throws Exception {
		AppContext ac = (AppContext) RuntimeEnvironment.getApplication();
		FileUtils.write(ac, "user", ac.loginVerify("test@example.com", "123456").getJson());
		return ac.checkLogin(ac);
	}

	/** the next screen started, by an activity or the application */
	static Intent next() {
		Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", it);
		return it;
	}

	static <T extends Activity> T open(Class<T> c, Intent it) throws Exception {
		final T a = Robolectric.buildActivity(c, it).setup().get();
		return a;
	}

	SceneActivity scene(int id, String title) throws Exception {
		final SceneActivity a = open(SceneActivity.class, new Intent().putExtra("id", id).putExtra("title", title));
		until(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return a;
	}

	/** the section of the given name in add_layout */
	static View section(Activity a, String name) {
		ViewGroup add = (ViewGroup) a.findViewById(R.id.add_layout);
		for (int i = 0; i < add.getChildCount(); i++)
			if (((TextView) add.getChildAt(i).findViewById(R.id.name_text)).getText().toString().equals(name))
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
		assertEquals(5, add.getChildCount());
		assertEquals("(3)", ((TextView) section(a, "亮点").findViewById(R.id.type_num)).getText().toString());
		assertEquals("(23)", ((TextView) section(a, "点评").findViewById(R.id.type_num)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_favorite).getVisibility());
	}

	@Test
	public void likeNeedsLoginThenToggles() throws Exception {
		scene(2, "南普陀寺").findViewById(R.id.ib_favorite).performClick();
		assertEquals(LOGIN, next().getComponent().getClassName());

		User u = login();
		SceneActivity a = scene(2, "南普陀寺");
		DetailTest.favourite(a, "已赞");
		assertEquals(1, ac.getSceneDetail(2, true, u).getIs_favorite());
		DetailTest.favourite(a, "已取消赞");
		assertEquals(0, ac.getSceneDetail(2, true, u).getIs_favorite());
	}

	static Intent opened(View v, String screen) {
		v.performClick();
		Intent it = next();
		assertEquals("com.obvetec.zby." + screen, it.getComponent().getClassName());
		return it;
	}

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
		Intent item = opened(((ViewGroup) items.findViewById(R.id.layout_add)).getChildAt(1), "ui.ItemActivity");
		assertEquals(1, item.getIntExtra("sid", 0));
		assertEquals(2, item.getIntExtra("id", 0));
		assertEquals(1, opened(((ViewGroup) section(a, "点评").findViewById(R.id.layout_add)).getChildAt(0), "ui.CommentActivity").getIntExtra("id", 0));
		assertEquals(PAGES + "line/1?from=mobile", opened(section(a, "怎么去").findViewById(R.id.type_relat), "ui.WebViewActivity").getStringExtra("url"));
		View asks = section(a, "问答");
		assertEquals(PAGES + "ask/1?from=mobile", opened(asks.findViewById(R.id.type_relat), "ui.WebViewActivity").getStringExtra("url"));
		assertEquals(PAGES + "ask/info/2?from=mobile", opened(((ViewGroup) asks.findViewById(R.id.layout_add)).getChildAt(1), "ui.WebViewActivity").getStringExtra("url"));

		// all routes: the routes of this scene, not of the city
		View routes = section(a, "线路");
		assertEquals(1, opened(routes.findViewById(R.id.type_relat), "ui.LineActivity").getIntExtra("id", 0));
		Intent line = opened(((ViewGroup) routes.findViewById(R.id.layout_add)).getChildAt(0), "ui.LineDetailActivity");
		assertEquals(1, line.getIntExtra("id", 0));
		assertEquals("厦门一日游", line.getStringExtra("title"));
	}

	@Test
	public void aFailedLoadShowsTheErrorPanelAndRetries() throws Exception {
		final SceneActivity a = open(SceneActivity.class, new Intent().putExtra("id", 999).putExtra("title", "无"));
		final View panel = a.findViewById(R.id.error_ntework_layout);
		until(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.scrollView).getVisibility());
		a.findViewById(R.id.error_refresh).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());
		until(() -> panel.getVisibility() == View.VISIBLE);
	}
}
