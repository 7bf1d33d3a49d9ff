/*
 * Exercises the show page of MainActivity as a user would under Robolectric. Each test stores a
 * city, launches the activity and drives the show list through pulls, scrolls, clicks and long
 * presses, then reads the results off rows and toasts. Expected values come either from fixed seed
 * titles or from the same request made through the AppContext from ac(), so the screen and the
 * direct call must agree. GuideServer.failing is a static flag shared by all tests, so every test
 * that sets it clears it in a finally block. The http Protocol registration in the network test is
 * undone the same way.
 */
package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewShowAdapter;
import com.obvetec.zby.bean.Show;
import com.obvetec.zby.bean.ShowList;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.common.FileUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GuideServer;

/** The main screen's first page (shows) and its start, driven as a user against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Screens {

	@Test
	public void startShowsTheStoredCitysShows() throws Exception {
		// City 1 is stored before launch, so the first request is for it. Its seed has 3 shows,
		// fewer than a page of 10, which is why the footer reads as fully loaded.
		city(1, "北京", "beijing");
		MainActivity a = launch();
		ListView lv = list(a, R.id.frame_show_list_all);
		assertEquals("北京", text(a, R.id.main_head_city));
		assertEquals(3, rows(lv));
		assertEquals("故宫游玩攻略15", text(row(lv, 2), R.id.title));
		assertEquals(a.getString(R.string.load_full), text(a, R.id.listview_foot_more));
	}

	// A pull reloads page 1 (the refresh header then tells the time); 14 shows in Xiamen, 10 a page: the end of
	// the list fetches the rest.
	@Test
	public void pullToRefreshAndLoadMore() throws Exception {
		city(2, "厦门", "xiamen");
		MainActivity a = launch();
		final ListView lv = list(a, R.id.frame_show_list_all);
		// The refresh header belongs to the list's own view tree, so its last-updated text is
		// found through the ListView.
		final TextView updated = (TextView) lv.findViewById(R.id.head_lastUpdatedTextView);
		pull(lv);
		until(() -> updated.getText().toString().startsWith(a.getString(R.string.pull_to_refresh_update)));
		assertEquals(10, rows(lv));
		// The list's tag acts as a page counter. It reads 1 after the reload and 3 once the second
		// page's 4 shows have made 14 rows (10 + 4).
		assertEquals(1, lv.getTag());

		scrollToEnd(lv);
		until(() -> rows(lv) == 14);
		assertEquals(3, lv.getTag());
		assertEquals("鼓浪屿游玩攻略1", text(row(lv, 13), R.id.title));
	}

	// The stored list is shown at once; the server counts what is newer than its first show.
	@Test
	public void newDataToastCountsShowsNewerThanTheStoredList() throws Exception {
		city(2, "厦门", "xiamen");
		// The current first page is fetched directly, and its first two shows are dropped. The
		// remaining 8 are written as the stored list, so the launch finds a list that is 2 shows
		// behind the server.
		ShowList now = ac().getShowList(1, 1, false, 2, 0, new User());
		JSONObject json = new JSONObject(now.getJson());
		JSONArray older = new JSONArray();
		for (int i = 2; i < json.getJSONArray("result").length(); i++)
			older.put(json.getJSONArray("result").get(i));
		json.put("result", older);
		// The screen reads the stored list of city 2 from city_show_2, which is why exactly 8 rows
		// appear right after launch.
		FileUtils.write(ac(), "city_show_2", json.toString());
		MainActivity a = launch();
		assertEquals(8, rows(list(a, R.id.frame_show_list_all)));
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.new_data_toast_message);
		// The count in the toast is the 2 dropped shows, formatted through the same string
		// resource the screen uses.
		assertEquals(a.getString(R.string.new_data_toast_message, 2), toast.getText().toString());
	}

	@Test
	public void favouriteAsksForLoginThenCountsForTheUser() throws Exception {
		city(1, "北京", "beijing");
		MainActivity a = launch();
		final ListView lv = list(a, R.id.frame_show_list_all);
		row(lv, 0).findViewById(R.id.favorite).performClick();
		// While logged out, the favourite tap starts LoginActivity, and next() reads the intent
		// that was started.
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

		login("laoma@example.com", "abcdef");
		final Button fav = (Button) row(lv, 0).findViewById(R.id.favorite);
		// The button text is the count with a leading space, so it is trimmed before parsing. The
		// count must rise by one after the tap.
		int before = Integer.parseInt(fav.getText().toString().trim());
		fav.performClick();
		until(() -> fav.isSelected());
		assertEquals(" " + (before + 1), fav.getText().toString());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		User u = ac().checkLogin(a);
		// The favourited show must come back first on the user's likeList when asked through
		// AppContext.
		assertEquals(text(row(lv, 0), R.id.title), ac().getMyShow("likeList", 1, true, u).getShowlist().get(0).getTitle());

		// scrolled away and back, the row still knows it, and a tap takes it back
		row(lv, 2);
		// After other rows are built, the selected state and the count must come from the show's
		// data rather than from the button that was tapped.
		final Button again = (Button) row(lv, 0).findViewById(R.id.favorite);
		assertTrue(again.isSelected());
		assertEquals(" " + (before + 1), again.getText().toString());
		again.performClick();
		until(() -> !again.isSelected());
		assertEquals(" " + before, again.getText().toString());
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		// Taking the favourite back empties the user's likeList on the server.
		assertEquals(0, ac().getMyShow("likeList", 1, true, u).getShowlist().size());

		// a failing server: the error is told and the row stays as it was
		GuideServer.failing = true;
		try {
			again.performClick();
			// GuideServer answers with 503 while failing, and the screen shows it through
			// http_status_code_error. The finally block resets the flag even when the wait fails.
			until(() -> a.getString(R.string.http_status_code_error, 503).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			GuideServer.failing = false;
		}
		// The failed tap leaves the button unselected, as it was before.
		assertFalse(again.isSelected());
	}

	// A show with no favourite state (20) and no images shares without a picture; its row, recycled, shows the favourite button again.
	@Test
	public void bareShowSharesAndItsRecycledRowShowsFavourite() throws Exception {
		city(1, "北京", "beijing");
		MainActivity a = launch();
		ListView lv = list(a, R.id.frame_show_list_all);
		Show bare = new Show();
		bare.setIs_favorite(20);
		// The adapter is built by hand, with the bare show first and a real row's Show second, so
		// position 1 can reuse the view made for position 0.
		ListViewShowAdapter adapter = new ListViewShowAdapter(a, Arrays.asList(bare, (Show) row(lv, 0).findViewById(R.id.title).getTag()), R.layout.cell_show, ac());
		// With no convertView a new row is inflated, and the bare show's favourite state hides the
		// favourite button.
		View row = adapter.getView(0, null, lv);
		assertEquals(View.GONE, row.findViewById(R.id.favorite).getVisibility());
		row.findViewById(R.id.share).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// The view that is passed back in still has the favourite button hidden from the bare
		// show, so the adapter must set it visible again.
		assertEquals(View.VISIBLE, adapter.getView(1, row, lv).findViewById(R.id.favorite).getVisibility());
	}

	// Share hands the show to the share board; the row opens the show, its comments and its images.
	@Test
	public void shareOpenCommentsAndImages() throws Exception {
		city(1, "北京", "beijing");
		MainActivity a = launch();
		ListView lv = list(a, R.id.frame_show_list_all);
		View row = row(lv, 0);
		String title = text(row, R.id.title);

		row.findViewById(R.id.share).performClick();
		// Item 0 of the share board leads to a send intent. Whether or not it comes wrapped in a
		// chooser, its EXTRA_TEXT must hold the title and the show's page link.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent send = next();
		if (Intent.ACTION_CHOOSER.equals(send.getAction()))
			send = send.getParcelableExtra(Intent.EXTRA_INTENT);
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains(title) && shared.contains("http://m.tripguide.example/shenzhen/weigonglue/"));

		// A click on position 0 opens ShowDetailActivity, with the row's title as the title extra.
		click(lv, 0);
		Intent show = next();
		assertEquals(ShowDetailActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(title, show.getStringExtra("title"));

		row.findViewById(R.id.comment).performClick();
		Intent comments = next();
		assertEquals("com.obvetec.zby.ui.CommentActivity", comments.getComponent().getClassName());
		// The comments screen takes its title from the row's sc_name text, not from the show
		// title.
		assertEquals(text(row, R.id.sc_name), comments.getStringExtra("title"));

		GridView grid = (GridView) row.findViewById(R.id.img_list);
		assertTrue(grid.getAdapter().getCount() > 1);
		// Item 1 of the image grid is clicked, so the pager must open at index 1 and carry as many
		// URLs as the grid shows.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent pager = next();
		assertEquals("com.obvetec.zby.browser.ImagePagerActivity", pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertEquals(grid.getAdapter().getCount(), pager.getStringArrayExtra("image_urls").length);
	}

	// A new install: the server's answer to the first show request offers its city once.
	@Test
	public void firstUsePromptSwitchesCityOnce() throws Exception {
		// No city is stored, so this launch counts as a first use, and the reply to the first show
		// request leads to the city prompt.
		MainActivity a = launch();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("厦门有14篇发现", shadowOf(prompt).getMessage().toString());
		// Confirming switches to Xiamen, stores IS_FIRST_USE as 1 and sets the head title to entry
		// 2 of head_titles.
		confirm();
		until(() -> !loading());
		assertEquals(1, prefs().getInt("IS_FIRST_USE", 0));
		assertEquals("xiamen", prefs().getString("CITY_PINYIN", ""));
		assertEquals(a.getResources().getStringArray(R.array.head_titles)[2],
				text(a, R.id.main_head_title));

		// Resetting the record of dialogs lets the second launch show that no prompt is raised
		// once IS_FIRST_USE is 1.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// With the network down the page gives way to the error panel; its button repeats the load.
	@Test
	public void networkErrorPanelAndRetry() throws Exception {
		city(2, "厦门", "xiamen");
		// While this protocol is registered, every http socket that commons-httpclient asks for
		// fails with ConnectException, so the first load cannot reach the server.
		Protocol.registerProtocol("http", new Protocol("http", new ProtocolSocketFactory() {
			public Socket createSocket(String h, int p, InetAddress la, int lp) throws IOException {
				throw new ConnectException("network down");
			}
			public Socket createSocket(String h, int p, InetAddress la, int lp, org.apache.commons.httpclient.params.HttpConnectionParams ps) throws IOException {
				throw new ConnectException("network down");
			}
			public Socket createSocket(String h, int p) throws IOException {
				throw new ConnectException("network down");
			}
		}, 80));
		MainActivity a;
		try {
			a = launch();
			// The error panel replaces the page's scroll layout.
			assertEquals(View.VISIBLE, a.findViewById(R.id.error_ntework_layout).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.main_scrolllayout).getVisibility());
		} finally {
			// Unregistering in finally restores normal http handling before the retry, even if an
			// assertion above fails.
			Protocol.unregisterProtocol("http");
		}
		// With the network back, the retry button reloads, and the scroll layout returns with a
		// full page of 10.
		a.findViewById(R.id.error_refresh).performClick();
		until(() -> !loading());
		assertEquals(View.VISIBLE, a.findViewById(R.id.main_scrolllayout).getVisibility());
		assertEquals(10, rows(list(a, R.id.frame_show_list_all)));
	}
}
