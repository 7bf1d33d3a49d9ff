/*
 * Drives CommentActivity with an intent carrying the scene id and title, reading comment text
 * through the cell helper. The returned controller lets the posting test take the same screen
 * through a stop and restart after logging in.
 */
package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvetec.zby.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The comments of a scene: list, more, post (login needed; an empty comment is not sent). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends Screens {

	static String message(ListView lv, int position) {
		return text(cell(lv, position), R.id.tv_comment);
	}

	ActivityController<CommentActivity> comments(int sid, String title) throws Exception {
		ActivityController<CommentActivity> c = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("id", sid).putExtra("title", title)).setup();
		final ListView lv = (ListView) c.get().findViewById(R.id.frame_listview_list);
		// The controller is returned only once the first page shows a row.
		until(() -> rows(lv) > 0);
		return c;
	}

	@Test
	public void listAndMore() throws Exception {
		CommentActivity a = comments(1, "鼓浪屿").get();
		final ListView lv = (ListView) a.findViewById(R.id.frame_listview_list);
		assertEquals("鼓浪屿", text(a, R.id.detail_header_title));
		assertEquals(20, rows(lv));
		scrollToEnd(lv);
		until(() -> rows(lv) == 23);
		// The 23rd comment is read at position 23 and the newest one at 1, so position 0 holds no
		// comment.
		assertEquals("人有点多，建议早上去。", message(lv, 23));
		assertEquals(3, lv.getTag());
	}

	@Test
	public void postNeedsLoginRefusesEmptyThenShowsTheComment() throws Exception {
		ActivityController<CommentActivity> c = comments(2, "南普陀寺");
		CommentActivity a = c.get();
		EditText box = (EditText) a.findViewById(R.id.content);
		box.setText("寺里很安静");
		a.findViewById(R.id.submit).performClick();
		assertEquals(LOGIN, next().getComponent().getClassName());

		// logged in there, back on this screen
		login();
		// The stop-to-resume cycle stands for coming back from the login screen to this same
		// activity.
		c.pause().stop().restart().start().resume();
		final ListView lv = (ListView) a.findViewById(R.id.frame_listview_list);
		final int before = rows(lv);
		box.setText("");
		a.findViewById(R.id.submit).performClick();
		// An empty comment gives no event to wait for, so the test sleeps and idles. It then
		// checks that no toast appeared and that the server's count is unchanged.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertEquals(before, ((com.obvetec.zby.AppContext) RuntimeEnvironment.getApplication()).getCommentList(2, 1, true).getPageSize());

		box.setText("寺里很安静");
		a.findViewById(R.id.submit).performClick();
		until(() -> rows(lv) == before + 1);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The new comment comes first, at position 1, and the box is emptied after sending.
		assertEquals("寺里很安静", message(lv, 1));
		assertEquals("", box.getText().toString());
	}
}
