/*
 * Covers the search screen, opened through UIHelper and built by started, and the result list it
 * leads to. A keyword typed and sent with Enter starts SearchListActivity, which fills its list
 * from GuideServer replies posted to the main looper, so the tests wait with until. History is
 * checked by opening the search screen again, and through AppContext.getSearchList, which prints
 * as a JSON array. Any call to enter needs an open screen first.
 */
package com.obvetec.zby.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.common.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.GuideServer;

/** The search box (typed and spoken), its history, and the result list. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends Screens {

	/**
	 * Building from the started intent only creates the screen, so the looper is idled afterwards
	 * to let its posted work, such as showing the history, run before any assertion.
	 */
	static SearchActivity open() {
		UIHelper.showSearchRedirect(app());
		SearchActivity a = started(SearchActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * Only a key-down Enter is sent, and the screen's key handling starts the search on it.
	 */
	static void enter(SearchActivity a, String keyword) {
		EditText et = (EditText) a.findViewById(R.id.et_search);
		et.setText(keyword);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void typedKeywordFindsScenesAndIsKept() throws Exception {
		enter(open(), "鼓浪");
		SearchListActivity list = started(SearchListActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.frame_listview_list);
		// Results come from a worker thread, so this waits; rows with a title id count only data
		// rows and skip the header and footer.
		until(() -> rows(lv, R.id.tag_listitem_title).size() > 0);
		assertEquals("[鼓浪屿]", rows(lv, R.id.tag_listitem_title).toString());

		// Position 1 is the first data row, after the refresh header.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
		Intent scene = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.obvetec.zby.ui.SceneActivity", scene.getComponent().getClassName());
		assertEquals(1, scene.getIntExtra("id", 0));

		// The history keeps the typed keyword, not the title of the scene it found.
		ListView history = (ListView) open().findViewById(R.id.lv_search_history);
		assertEquals("[鼓浪]", rows(history, R.id.tv_title).toString());
	}

	// the 30 Xiamen scenes' intros name the city
	@Test
	public void resultsAskEachPageOnce() throws Exception {
		enter(open(), "厦门");
		final ListView lv = (ListView) started(SearchListActivity.class).findViewById(R.id.frame_listview_list);
		// The first page has 20 rows; the queries are cleared so that asked counts only the next
		// page's requests.
		until(() -> rows(lv) == 20);
		GuideServer.queries.clear();
		scrollToEndTwice(lv);
		// Resting at the end twice still gives a single search query, and 20 + 10 = 30 rows.
		until(() -> rows(lv) == 30);
		assertEquals(1, asked("search").size());
	}

	@Test
	public void spokenKeywordFillsTheBox() {
		SearchActivity a = open();
		a.findViewById(R.id.btn_siri).performClick();
		assertEquals("请开始说话...", ShadowToast.getTextOfLatestToast());
		// The voice button shows a dialog with an edit field and button1, and its confirmed text
		// fills the box.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(android.R.id.edit)).setText("鼓浪屿 日光岩");
		d.findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the words, then the final result's punctuation
		assertEquals("鼓浪屿日光岩。", text(a, R.id.et_search));
	}

	@Test
	public void historyRowIsDeleted() throws Exception {
		enter(open(), "厦门");
		enter(open(), "温泉");
		SearchActivity a = open();
		final ListView history = (ListView) a.findViewById(R.id.lv_search_history);
		// The newest keyword comes first.
		assertEquals("[温泉, 厦门]", rows(history, R.id.tv_title).toString());
		// Position 1 holds the older keyword here, which is the one removed.
		history.getOnItemLongClickListener().onItemLongClick(history, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> rows(history, R.id.tv_title).size() == 1);
		assertEquals("[温泉]", rows(history, R.id.tv_title).toString());
		// The stored history drops the deleted keyword too.
		assertEquals("[\"温泉\"]", ((AppContext) app()).getSearchList().toString());
	}

	@Test
	public void emptyKeywordIsRefused() {
		SearchActivity a = open();
		// An empty keyword shows a toast, starts no screen and stores nothing.
		enter(a, "");
		assertEquals("关键词不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(0, ((AppContext) app()).getSearchList().length());
	}

	// The history read first, by an app whose target refuses world-readable files (24 and later).
	@Test
	public void historyIsReadOnNewerTargets() {
		// The target is put back in finally, so later tests on the same application see 23 again.
		app().getApplicationInfo().targetSdkVersion = 24;
		try {
			assertEquals(0, ac().getSearchList().length());
		} finally {
			app().getApplicationInfo().targetSdkVersion = 23;
		}
	}
}
