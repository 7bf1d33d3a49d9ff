/*
 * Tests the rankings, scenes and mine pages of MainActivity under Robolectric. Each test stores a
 * city, launches the activity and moves to a page with page(a, n), then checks rows against seed
 * values or against the same request made through AppContext. The file-level helpers turn JSON
 * arrays and view groups into name lists, so the server's data and a grid can be compared. tab and
 * deleteFirst hold the steps that all of the user's lists share. The seeding helper adds one
 * favourite show, one ranking and one liked scene before launch, so each of those lists starts
 * with one row.
 */
package com.obvetec.zby.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.Bangdan;
import com.obvetec.zby.bean.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.GuideServer;

/** The main screen's rankings, scenes and "mine" pages, reached by the footer, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest extends Screens {

	/**
	 * The header title tells which page is showing.
	 */
	static String title(MainActivity a) {
		return text(a, R.id.main_head_title);
	}

	// Hot rankings first (most viewed first), more at the end, recommended on the switch, a pull reloads; a row opens its ranking.
	@Test
	public void rankingsHotRecommendedAndOpen() throws Exception {
		city(2, "厦门", "xiamen");
		MainActivity a = launch();
		page(a, 1);
		assertEquals("榜单", title(a));
		final ListView lv = list(a, R.id.frame_listview_list);
		// The hot list's first page has 20 rows, and its first title must match the first ranking
		// of the same request made directly.
		assertEquals(20, rows(lv));
		assertEquals(ac().getBdList(2, 1, false, 2).getBangdanlist().get(0).getTitle(), text(row(lv, 0), R.id.bd_title));
		// at its end the list brings the next page
		scrollToEnd(lv);
		// The next page adds 2 rows, so row 20 is the first ranking of page 2.
		until(() -> rows(lv) == 22);
		assertEquals(ac().getBdList(2, 2, false, 2).getBangdanlist().get(0).getTitle(), text(row(lv, 20), R.id.bd_title));

		Button recommended = (Button) a.findViewById(R.id.main_head_bd_tuiian);
		recommended.performClick();
		until(() -> rows(lv) == 10);
		// The switch replaces the list with 10 rows. The pressed button is disabled and the hot
		// button enabled, so only one of the two can be chosen at a time.
		assertEquals("厦门必去榜单26", text(row(lv, 0), R.id.bd_title));
		assertFalse(recommended.isEnabled());
		assertTrue(a.findViewById(R.id.main_head_bd_remen).isEnabled());
		// a pull reloads the recommended rankings
		final TextView updated = (TextView) lv.findViewById(R.id.head_lastUpdatedTextView);
		// The pull needs the list at its top, so the selection is reset and idle is run before
		// pulling.
		lv.setSelection(0);
		idle();
		pull(lv);
		until(() -> updated.getText().toString().startsWith(a.getString(R.string.pull_to_refresh_update)) && rows(lv) == 10);

		// The row's title view carries its Bangdan as a tag, and its id must reach the detail
		// screen unchanged.
		Bangdan first = (Bangdan) row(lv, 0).findViewById(R.id.bd_title).getTag();
		click(lv, 0);
		Intent it = next();
		assertEquals(BangdanDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(first.getId(), it.getIntExtra("id", 0));
		assertEquals("厦门必去榜单26", it.getStringExtra("title"));
		// The whole Bangdan is also passed as a serializable extra.
		assertNotNull(it.getSerializableExtra("BANGDAN"));
	}

	// Tag rows and scene grids from the server; a tag refills its grid, "more" and the panel open the tag-name list.
	@Test
	public void scenesTagRowsGridsAndTagButtons() throws Exception {
		city(2, "厦门", "xiamen");
		MainActivity a = launch();
		page(a, 2);
		// The first tag row's buttons and the grid below it come from getTagsShowlist, whose
		// scenes JSON is keyed by names such as fengjingqu and gongyuan.
		ViewGroup first = (ViewGroup) a.findViewById(R.id.lv_home_first);
		final ViewGroup grid = (ViewGroup) a.findViewById(R.id.sc_tags_first);
		JSONObject scenes = new JSONObject(ac().getTagsShowlist(2).getScenes());
		assertEquals("风景区", ((Button) first.getChildAt(0)).getText().toString());
		assertEquals("古迹", ((Button) first.getChildAt(3)).getText().toString());
		// Before any tap, the grid holds the first tag's scenes in server order.
		assertEquals(names(scenes.getJSONArray("fengjingqu")), names(grid));

		first.getChildAt(1).performClick();
		final List<String> parks = names(scenes.getJSONArray("gongyuan"));
		// The wait ends only when the grid holds exactly the park scenes in order. After that,
		// only the tapped tag button is selected.
		until(() -> parks.equals(names(grid)));
		assertTrue(first.getChildAt(1).isSelected() && !first.getChildAt(0).isSelected());
		TextView more = (TextView) a.findViewById(R.id.more_tag_first);
		// The more link is relabelled for the chosen tag and passes that tag's key as tname.
		assertEquals("更多公园景点", more.getText().toString());
		more.performClick();
		Intent it = next();
		assertEquals("com.obvetec.zby.ui.TagNameListActivity", it.getComponent().getClassName());
		assertEquals("gongyuan", it.getStringExtra("tname"));

		grid.getChildAt(0).performClick();
		it = next();
		assertEquals(SceneActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(parks.get(0), it.getStringExtra("title"));

		((ViewGroup) a.findViewById(R.id.lv_home_second)).getChildAt(3).performClick();
		// Button 3 of the second row opens NearActivity rather than a tag list.
		assertEquals("com.obvetec.zby.ui.NearActivity", next().getComponent().getClassName());

		// The head tag button swaps the tag rows for the feature panel. Its 11 buttons arrive from
		// the server, so the test waits for them.
		a.findViewById(R.id.main_head_tag).performClick();
		final ViewGroup panel = (ViewGroup) a.findViewById(R.id.jd_tags_tese);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lv_home).getVisibility());
		until(() -> buttons(panel).size() == 11);
		Button kids = null;
		for (Button b : buttons(panel))
			if (b.getText().toString().equals("亲子"))
				kids = b;
		// Tapping a panel button opens that feature's list with its key and tag text, and it hides
		// the panel again.
		kids.performClick();
		it = next();
		assertEquals("qinzi", it.getStringExtra("tname"));
		assertTrue(it.getStringExtra("scene_tags").contains("亲子"));
		assertEquals(View.GONE, panel.getVisibility());
	}

	// Above the tag rows: 推荐 opens the recommended scenes, a scene type its tag list.
	@Test
	public void scenesRecommendAndSceneTypeButtons() throws Exception {
		city(2, "厦门", "xiamen");
		MainActivity a = launch();
		page(a, 2);
		assertEquals("推荐", opened(a.findViewById(R.id.ib_recommend), "ui.RecommendActivity").getStringExtra("title"));
		Intent it = opened(a.findViewById(R.id.ib_scene_ps), "ui.TagListActivity");
		assertEquals(2, it.getIntExtra("id", 0));
		assertEquals("爬山", it.getStringExtra("title"));
	}

	/**
	 * Collects the name field of each object in a scenes array, in array order, for comparison
	 * with the grid's names.
	 */
	static List<String> names(JSONArray cells) throws Exception {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < cells.length(); i++)
			r.add(cells.getJSONObject(i).getString("name"));
		return r;
	}

	/**
	 * Collects each grid cell's sc_name text, in child order.
	 */
	static List<String> names(ViewGroup grid) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++)
			r.add(text(grid.getChildAt(i), R.id.sc_name));
		return r;
	}

	/**
	 * Children that are not Buttons are skipped, so the count of 11 covers buttons only.
	 */
	static List<Button> buttons(ViewGroup panel) {
		List<Button> r = new ArrayList<Button>();
		for (int i = 0; i < panel.getChildCount(); i++)
			if (panel.getChildAt(i) instanceof Button)
				r.add((Button) panel.getChildAt(i));
		return r;
	}

	@Test
	public void mineLoggedOutOffersLogin() throws Exception {
		city(2, "厦门", "xiamen");
		MainActivity a = launch();
		page(a, 3);
		// With no user logged in, the not-logged-in block shows, and its login button leads to
		// LoginActivity.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_no_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_login).getVisibility());
		a.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	/** Laoma logged in, with a show, a ranking and a scene of his own on his lists */
	static User laoma() throws Exception {
		// City 2 is stored before login. The three AppContext calls then put show 3, ranking 5 and
		// scene 2 on the user's lists on the server before launch.
		city(2, "厦门", "xiamen");
		User u = login("laoma@example.com", "abcdef");
		ac().userFavoriteShow(u, 3, 0);
		ac().userFavoriteBd(u, 5, 0);
		ac().userLike(u, 2, 0);
		return u;
	}

	// Each of the user's lists: what the user favourited, liked or wrote; a row opens it, a pull reloads it, a long press deletes it.
	@Test
	public void mineListsOpenMoreAndDelete() throws Exception {
		User u = laoma();
		MainActivity a = launch();
		page(a, 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login).getVisibility());
		assertEquals("老马", text(a, R.id.tv_nickname));

		ListView shows = list(a, R.id.frame_listview_my_show);
		assertEquals("厦门大学游玩攻略3", text(row(shows, 0), R.id.title));
		click(shows, 0);
		// Opening the first show passes id 3, the show the seeding helper favourited.
		assertEquals(3, next().getIntExtra("id", 0));
		shows.setSelection(0);
		idle();
		pull(shows);
		// The header's text is read through the list, and the pull must bring back the single show
		// again.
		until(() -> text(shows, R.id.head_lastUpdatedTextView).startsWith(a.getString(R.string.pull_to_refresh_update)) && rows(shows) == 1);
		deleteFirst(shows);
		// Deleting through the list also removes the show on the server.
		assertEquals(0, ac().getMyShow("likeList", 1, true, u).getShowlist().size());

		ListView rankings = tab(a, R.id.btn_my_list, R.id.frame_listview_my_list);
		assertEquals("厦门必去榜单5", text(row(rankings, 0), R.id.bd_title));
		click(rankings, 0);
		assertEquals(BangdanDetailActivity.class.getName(), next().getComponent().getClassName());
		deleteFirst(rankings);
		assertEquals(0, ac().getMyBd(1, true, u).getBangdanlist().size());

		ListView liked = tab(a, R.id.btn_my_scene, R.id.frame_listview_my_scene);
		assertEquals("南普陀寺", text(row(liked, 0), R.id.my_listitem_title));
		click(liked, 0);
		assertEquals(2, next().getIntExtra("id", 0));
		deleteFirst(liked);
		assertEquals(0, ac().getMyList("likeList", 1, true, u).getList().size());

		final ListView comments = tab(a, R.id.btn_my_comment, R.id.frame_listview_my_comment);
		// The comments list shows 20 rows per page and loads another 20 at its end.
		assertEquals(20, rows(comments));
		scrollToEnd(comments);
		until(() -> rows(comments) == 40);
		// total is the user's comment count on the server: the 40 rows shown plus however many
		// page 3 returns.
		int total = 40 + ac().getMyComment(3, true, u).getlist().size();
		click(comments, 0);
		assertEquals(SceneActivity.class.getName(), next().getComponent().getClassName());
		String first = text(row(comments, 0), R.id.tv_comment);
		longClick(comments, 0);
		confirm();
		// Deleting a comment reloads from page 1, so the list drops back to 20 rows and its first
		// row changes.
		until(() -> rows(comments) == 20 && !text(row(comments, 0), R.id.tv_comment).equals(first));
		// The check holds while pages 1 and 2 stay full after the delete, so the one missing
		// comment shows up in page 3's count.
		assertEquals(total - 1, 40 + ac().getMyComment(3, true, u).getlist().size());
	}

	// With the server failing, a long-press delete on each of the user's lists tells the error and keeps the row.
	@Test
	public void mineDeleteOnAFailingServerTellsTheError() throws Exception {
		laoma();
		MainActivity a = launch();
		page(a, 3);
		// Each pair is a tab button and the list that it shows.
		int[][] tabs = { { R.id.btn_my_show, R.id.frame_listview_my_show }, { R.id.btn_my_list, R.id.frame_listview_my_list },
				{ R.id.btn_my_scene, R.id.frame_listview_my_scene }, { R.id.btn_my_comment, R.id.frame_listview_my_comment } };
		for (int[] t : tabs) {
			ListView lv = tab(a, t[0], t[1]);
			int n = rows(lv);
			// Toasts are cleared for each tab, so an earlier tab's error toast cannot end this
			// wait.
			ShadowToast.reset();
			GuideServer.failing = true;
			try {
				longClick(lv, 0);
				confirm();
				until(() -> a.getString(R.string.http_status_code_error, 503).equals(ShadowToast.getTextOfLatestToast()));
			} finally {
				GuideServer.failing = false;
			}
			// A failed delete must leave the row count unchanged.
			assertEquals(n, rows(lv));
		}
	}

	/**
	 * The list is returned only after the tab's load has ended and the list is visible.
	 */
	static ListView tab(MainActivity a, int button, int list) throws Exception {
		a.findViewById(button).performClick();
		until(() -> !loading());
		assertEquals(View.VISIBLE, a.findViewById(list).getVisibility());
		return list(a, list);
	}

	/**
	 * Deletes the first row by long press and confirm, then waits until no rows are left. It
	 * therefore suits lists holding a single row, after which no_content must be visible.
	 */
	static void deleteFirst(final ListView lv) throws Exception {
		longClick(lv, 0);
		confirm();
		until(() -> rows(lv) == 0);
		assertEquals(View.VISIBLE, ((View) lv.findViewById(R.id.no_content)).getVisibility());
	}
}
