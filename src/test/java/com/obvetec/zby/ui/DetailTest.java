/*
 * Opens ShowDetailActivity, BangdanActivity and BangdanDetailActivity with the intents they
 * expect. It taps their pictures, favourite buttons and scene links, then checks the next intent
 * or the server's favourite flag. Favourite taps wait on the toast text, and detail screens are
 * used only once their content has loaded.
 */
package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewBangdanAdapter;
import com.obvetec.zby.bean.Bangdan;
import com.obvetec.zby.bean.User;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Show detail and ranking detail: favourite (login needed), images, open a scene. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest extends Screens {

	/** taps the favourite button and waits for the server's answer */
	static void favourite(android.app.Activity a, String toast) throws Exception {
		// Clearing old toasts keeps an earlier identical message, such as a second "收藏成功", from
		// ending the wait at once.
		ShadowToast.reset();
		a.findViewById(R.id.ib_favorite).performClick();
		until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	ShowDetailActivity show(int id) throws Exception {
		final ShowDetailActivity a = open(ShowDetailActivity.class, new Intent().putExtra("id", id).putExtra("title", "t"));
		// The scroll view turning visible is the test's sign that the detail has loaded.
		until(() -> a.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void showDetailImagesAndScene() throws Exception {
		ShowDetailActivity a = show(1);
		assertEquals("鼓浪屿游玩攻略1", text(a, R.id.bd_title));
		assertEquals("鼓浪屿", text(a, R.id.local_text));
		assertEquals("08:00-18:00", text(a, R.id.time_text));
		ViewGroup pictures = (ViewGroup) a.findViewById(R.id.picture_list);
		// Two list pictures plus the cover make the pager's three addresses. The cover is index 0,
		// so the second list picture opens at 2.
		assertEquals(2, pictures.getChildCount());

		pictures.getChildAt(1).findViewById(R.id.bd_cover).performClick();
		Intent pager = next();
		assertEquals("com.obvetec.zby.browser.ImagePagerActivity", pager.getComponent().getClassName());
		assertEquals(2, pager.getIntExtra("image_index", -1));
		assertEquals(3, pager.getStringArrayExtra("image_urls").length);
		a.findViewById(R.id.bd_cover).performClick();
		assertEquals(0, next().getIntExtra("image_index", -1));

		a.findViewById(R.id.local_layout).performClick();
		Intent scene = next();
		assertEquals(SceneActivity.class.getName(), scene.getComponent().getClassName());
		assertEquals(1, scene.getIntExtra("id", 0));
		assertEquals("鼓浪屿", scene.getStringExtra("title"));
	}

	@Test
	public void showFavouriteNeedsLoginThenToggles() throws Exception {
		// While logged out, the tap opens the login screen instead of favouriting.
		show(2).findViewById(R.id.ib_favorite).performClick();
		assertEquals(LOGIN, next().getComponent().getClassName());

		User u = login();
		ShowDetailActivity a = show(2);
		favourite(a, "收藏成功");
		// The server's flag follows each toast: 1 after favouriting, 0 after cancelling.
		assertEquals(1, ac().getShowDetail(2, true, u).getIs_favorite());
		favourite(a, "已取消收藏");
		assertEquals(0, ac().getShowDetail(2, true, u).getIs_favorite());
	}

	/** the rankings holding scene 1, then the first one opened from its row, its opening animation played to the end */
	BangdanDetailActivity ranking() throws Exception {
		BangdanActivity list = open(BangdanActivity.class, new Intent().putExtra("id", 1).putExtra("title", "鼓浪屿"));
		final ListView lv = (ListView) list.findViewById(R.id.frame_listview_list);
		until(() -> rows(lv) > 0);
		// Exactly one ranking holds scene 1. The intent from tapping its row at position 1 carries
		// the Bangdan as a serialized extra.
		assertEquals(1, rows(lv));
		Intent it = tapRow(lv, 1, "ui.BangdanDetailActivity");
		assertEquals("厦门必去榜单1", ((Bangdan) it.getSerializableExtra("BANGDAN")).getTitle());

		final BangdanDetailActivity a = open(BangdanDetailActivity.class, it);
		// Four seconds of looper time let the opening animation play through before the content
		// list is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		until(() -> ((ViewGroup) a.findViewById(R.id.content_list)).getChildCount() > 0);
		return a;
	}

	// A ranking row whose cover address is missing shows the placeholder.
	@Test
	public void rankingRowWithoutCover() {
		// Only the title is set, so the cover address stays null; the row must still be built and
		// show the title.
		Bangdan bd = new Bangdan();
		bd.setTitle("无封面");
		View row = new ListViewBangdanAdapter(app(), Arrays.asList(bd), R.layout.cell_bangdan).getView(0, null, null);
		assertEquals("无封面", text(row, R.id.bd_title));
	}

	@Test
	public void rankingDetailFavouriteAndScene() throws Exception {
		User u = login();
		BangdanDetailActivity a = ranking();
		assertEquals("厦门必去榜单1", text(a, R.id.bd_title));
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.content_list);
		assertEquals(3, rows.getChildCount());
		Button first = (Button) rows.getChildAt(0).findViewById(R.id.sc_name);
		// The first scene's button text is numbered and padded with one space at each end.
		assertEquals(" 1、鼓浪屿 ", first.getText().toString());

		favourite(a, "收藏成功");
		assertEquals(1, ac().getBangdanDetail(1, true, u).getIs_favorite());
		favourite(a, "已取消收藏");
		assertEquals(0, ac().getBangdanDetail(1, true, u).getIs_favorite());
		// a reply with an error changes nothing: the next tap still favourites
		a.user.setUrl_user_info("uid=" + u.getUid() + "&time=0&sign=0");
		favourite(a, "签名错误，请重新登录");
		a.user = u;
		favourite(a, "收藏成功");
		assertEquals(1, ac().getBangdanDetail(1, true, u).getIs_favorite());

		// A scene button opens SceneActivity with that scene's id.
		first.performClick();
		Intent scene = next();
		assertEquals(SceneActivity.class.getName(), scene.getComponent().getClassName());
		assertEquals(1, scene.getIntExtra("id", 0));
	}
}
