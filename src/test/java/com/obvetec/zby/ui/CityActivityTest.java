/*
 * Opens the city list the way the app does and finds rows by their tv_city_name text. It then taps
 * a letter header and a city, and touches the side bar, checking what the screen stores and
 * selects.
 */
package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.SideBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city picker: the server's cities under letter headers, the letter side bar, the choice stored. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest extends Screens {

	static ListView open() throws Exception {
		UIHelper.showCityRedirect(app());
		CityActivity a = started(CityActivity.class);
		final ListView lv = (ListView) a.findViewById(R.id.frame_listview_list);
		// Waits until the adapter holds more than two rows, then idles the main looper so work
		// posted by the load has run.
		until(() -> lv.getAdapter().getCount() > 2);
		shadowOf(Looper.getMainLooper()).idle();
		return lv;
	}

	static int row(ListView lv, String name) {
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Each row is inflated fresh. Letter header rows carry the same text view, which is
			// how "Q" and "X" are found. A missing name fails with that name as the message.
			TextView tv = (TextView) ad.getView(i, null, lv).findViewById(R.id.tv_city_name);
			if (tv != null && name.equals(tv.getText().toString()))
				return i;
		}
		throw new AssertionError(name);
	}

	@Test
	public void pickedCityIsStored() throws Exception {
		ListView lv = open();
		int pos = row(lv, "泉州");
		View header = lv.getAdapter().getView(row(lv, "Q"), null, lv);
		lv.performItemClick(header, row(lv, "Q"), 0);
		// A header tap leaves the picker open; a city row finishes it.
		assertFalse(((CityActivity) lv.getContext()).isFinishing());

		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		assertTrue(((CityActivity) lv.getContext()).isFinishing());
		SharedPreferences sp = app().getSharedPreferences("XIALV", 0);
		// Each default differs from the expected value, so a key that was never written fails.
		assertEquals(4, sp.getInt("CITY_ID", 0));
		assertEquals("泉州", sp.getString("CITY_NAME", ""));
		assertEquals("quanzhou", sp.getString("CITY_PINYIN", ""));
		assertEquals(0, sp.getInt("HAVE_LIST", -1));
		assertTrue(sp.getBoolean("IS_INIT_HOME", false));
	}

	@Test
	public void sideBarLetterSelectsItsHeader() throws Exception {
		ListView lv = open();
		CityActivity a = (CityActivity) lv.getContext();
		SideBar bar = (SideBar) a.findViewById(R.id.sidrbar);
		// Aims at the middle of the X slot. X is index 23, so y is 23.5 / 27 of the bar height.
		// The bar's y / height * 27 turns that back into 23, away from any slot edge.
		float y = bar.getHeight() * (Arrays.asList(SideBar.letters).indexOf("X") + 0.5f) / SideBar.letters.length;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("X", text(a, R.id.dialog));
		assertEquals(row(lv, "X"), lv.getSelectedItemPosition());
	}
}
