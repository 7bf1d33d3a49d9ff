package com.obvetec.zby.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.common.FileUtils;
import com.obvetec.zby.widget.SelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.GuideServer;

/** What the tests share: the server, the login file, the stored city, starting screens, waiting for their loads, a user's gestures. */
public class Screens {

	@BeforeClass
	public static void server() throws Exception {
		GuideServer.start();
	}

	/** the queries the server has had for the action (its a= value), oldest first */
	static List<String> asked(String action) {
		List<String> r = new ArrayList<String>();
		synchronized (GuideServer.queries) {
			for (String q : GuideServer.queries)
				if (("&" + q + "&").contains("&a=" + action + "&"))
					r.add(q);
		}
		return r;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static AppContext ac() {
		return (AppContext) app();
	}

	static final String LOGIN = "com.obvetec.zby.ui.LoginActivity";

	/** the login screen's work: the server's login kept in the "user" file, read back as the screens read it */
	public static User login(String email, String password) throws Exception {
		User u = ac().loginVerify(email, password);
		assertEquals(u.getError_msg(), 0, u.getError());
		FileUtils.write(ac(), "user", u.getJson());
		return ac().checkLogin(ac());
	}

	public static User login() throws Exception {
		return login("test@example.com", "123456");
	}

	/** the city as CityActivity stores it, after the first-use prompt and the first show load */
	static void city(int id, String name, String pinyin) {
		prefs().edit().putInt("CITY_ID", id).putString("CITY_NAME", name).putString("CITY_PINYIN", pinyin)
				.putInt("HAVE_LIST", 1).putInt("HAVE_LINE", 1).putInt("IS_FIRST_USE", 1).putBoolean("IS_INIT_SHOW", false).commit();
	}

	static SharedPreferences prefs() {
		return ac().getSharedPreferences("XIALV", Context.MODE_PRIVATE);
	}

	/** the next screen started, by an activity or the application (null when none) */
	static Intent next() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The activity the last UIHelper call (or click) started, built with that intent. */
	static <T extends Activity> T started(Class<T> screen) {
		Intent it = next();
		assertTrue("started " + it, it != null && it.getComponent().getClassName().equals(screen.getName()));
		return open(screen, it);
	}

	static <T extends Activity> T open(Class<T> screen, Intent it) {
		return Robolectric.buildActivity(screen, it).setup().get();
	}

	static MainActivity launch() throws Exception {
		// a phone's screen is in touch mode
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> !loading());
		return a;
	}

	/** whether the loading dialog shows */
	public static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof SelectDialog && d.isShowing())
				return true;
		return false;
	}

	/** runs the main looper's due work, frames included */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
	}

	/** idles the main looper (where the screens' worker threads post) until the condition holds (at most 10 s) */
	static void until(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(20);
		}
	}

	/** taps footer button i and waits for the page's load */
	static void page(MainActivity a, int i) throws Exception {
		((android.view.ViewGroup) a.findViewById(R.id.main_linearlayout_footer)).getChildAt(i).performClick();
		until(() -> !loading());
	}

	static ListView list(MainActivity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** data rows: the count without the refresh header and the footer */
	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - 2;
	}

	/** the row view of data row i (position i+1, after the refresh header), laid out on screen */
	static View row(ListView lv, int i) {
		lv.setSelection(i + 1);
		idle();
		return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
	}

	/** the list's row for the adapter position, after a layout pass */
	static View cell(ListView lv, int position) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** clicks the list's row at the position as a tap does */
	static Intent tapRow(ListView lv, int position, String screen) {
		lv.performItemClick(cell(lv, position), position, position);
		Intent it = next();
		assertEquals("com.obvetec.zby." + screen, it.getComponent().getClassName());
		return it;
	}

	/** clicks the view and returns the screen it started, checked to be the given one */
	static Intent opened(View v, String screen) {
		v.performClick();
		Intent it = next();
		assertEquals("com.obvetec.zby." + screen, it.getComponent().getClassName());
		return it;
	}

	/** the texts of a list's rows, by the id of the row's title */
	static List<String> rows(ListView lv, int title) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView tv = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(title);
			if (tv != null)
				r.add(tv.getText().toString());
		}
		return r;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void click(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i + 1, 0);
	}

	static void longClick(ListView lv, int i) {
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), i + 1, 0);
	}

	/** scrolls to the footer and lets the list come to rest, as a fling to the end does */
	static void scrollToEnd(ListView lv) {
		lv.setSelection(lv.getAdapter().getCount() - 1);
		idle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** scrolls to the footer, and the list comes to rest there once more before the next page's reply is handled */
	static void scrollToEndTwice(ListView lv) {
		scrollToEnd(lv);
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** pulls the list down past its header and lets go */
	static void pull(ListView lv) {
		float[] ys = { 10, 200, 800, 800 };
		int[] actions = { 0, 2, 2, 1 };
		for (int k = 0; k < 4; k++) {
			long t = android.os.SystemClock.uptimeMillis();
			android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t, actions[k], 50, ys[k], 0);
			lv.onTouchEvent(e);
			e.recycle();
		}
	}

	/** the page's JavaScript call window.<name>.clickOnAndroid(arg) */
	static void bridge(String name, WebView wv, String arg) throws Exception {
		Object js = shadowOf(wv).getJavascriptInterface(name);
		java.lang.reflect.Method m = js.getClass().getMethod("clickOnAndroid", String.class);
		m.setAccessible(true);
		m.invoke(js, arg);
		idle();
	}

	/** the confirmation dialog's OK */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
