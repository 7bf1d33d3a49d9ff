package com.obvetec.zby.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.obvetec.zby.R;
import com.obvetec.zby.browser.ImagePagerActivity;

@RunWith(RobolectricTestRunner.class)
public class PagingWidgetsTest {

	// The image pager asks ScrollLayout for its start page before the first layout; the page
	// must be reached once the layout has a width, and the indicator must say which it is.
	@Test
	public void imagePagerOpensAtTheAskedImage() {
		Intent it = new Intent().putExtra("image_urls", new String[] { "u1", "u2", "u3", "u4" })
				.putExtra("image_index", 2);
		Activity a = Robolectric.buildActivity(ImagePagerActivity.class, it).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ScrollLayout pager = (ScrollLayout) a.findViewById(R.id.pager);
		assertEquals("3/4", ((TextView) a.findViewById(R.id.indicator)).getText().toString());
		assertEquals(2 * pager.getWidth(), pager.getScrollX());

		pager.snapToScreen(0);
		assertEquals("1/4", ((TextView) a.findViewById(R.id.indicator)).getText().toString());
	}

	// Pulling the list down past its header and letting go refreshes it once; the list's tag
	// (the callers' paging state) is left alone.
	@Test
	public void pullDownRefreshesOnce() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView lv = new PullToRefreshListView(a, null);
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		lv.setTag(3);
		final int[] refreshed = { 0 };
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshed[0]++;
			}
		});
		a.setContentView(lv);
		shadowOf(Looper.getMainLooper()).idle();

		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 200);
		touch(lv, MotionEvent.ACTION_MOVE, 800);
		touch(lv, MotionEvent.ACTION_UP, 800);
		assertEquals(1, refreshed[0]);
		assertEquals(3, lv.getTag());

		lv.onRefreshComplete("最近更新：12-18 10:00");
		TextView updated = (TextView) lv.findViewById(R.id.head_lastUpdatedTextView);
		assertEquals("最近更新：12-18 10:00", updated.getText().toString());
		touch(lv, MotionEvent.ACTION_DOWN, 10);
		touch(lv, MotionEvent.ACTION_MOVE, 20);
		touch(lv, MotionEvent.ACTION_UP, 20);
		assertEquals(1, refreshed[0]);
	}

	private static void touch(PullToRefreshListView lv, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
		lv.onTouchEvent(e);
		e.recycle();
	}
}
