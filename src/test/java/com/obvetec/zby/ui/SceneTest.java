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

	void login() throws Exception {
		FileUtils.write(ac, "user", ac.loginVerify("test@example.com", "123456").getJson());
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
}
