package com.obvetec.zby.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.common.FileUtils;
import com.obvetec.zby.widget.SelectDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the main screen's tests do as a user: the stored city, the login file, launching, footer, pull, scroll. */
class MainScreen {

	static AppContext ac() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	/** the city as CityActivity stores it, after the first-use prompt and the first show load */
	static void city(int id, String name, String pinyin) {
		ac().getSharedPreferences("XIALV", Context.MODE_PRIVATE).edit().putInt("CITY_ID", id).putString("CITY_NAME", name)
				.putString("CITY_PINYIN", pinyin).putInt("HAVE_LIST", 1).putInt("HAVE_LINE", 1).putInt("IS_FIRST_USE", 1)
				.putBoolean("IS_INIT_SHOW", false).commit();
	}

	/** the login screen's work: the server's login kept in the "user" file */
	static void login(String email, String password) throws Exception {
		FileUtils.write(ac(), "user", ac().loginVerify(email, password).getJson());
	}

	static MainActivity launch() throws Exception {
		// a phone's screen is in touch mode
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> !loading());
		return a;
	}

	static boolean loading() {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof SelectDialog && d.isShowing())
				return true;
		return false;
	}

	/** runs the main looper's due work, frames included */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
	}

	/** idles the main looper until the condition holds (at most 10 s) */
	static void until(Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!c.call() && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", c.call());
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

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void click(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i + 1, 0);
	}

	static void longClick(ListView lv, int i) {
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, i), i + 1, 0);
	}

	/** scrolls to the footer and lets the list come to rest, as a fling to the end does */
	static void scrollToEnd(ListView lv) throws Exception {
		lv.setSelection(lv.getAdapter().getCount() - 1);
		idle();
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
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

	/** the confirmation dialog's OK */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static Intent started(android.app.Activity a) {
		Intent it = shadowOf(a).getNextStartedActivity();
		return it != null ? it : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static SharedPreferences prefs() {
		return ac().getSharedPreferences("XIALV", Context.MODE_PRIVATE);
	}
}
