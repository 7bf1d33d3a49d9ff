/*
 * Shows five theme lists on one screen. Each list is a pull-to-refresh list on its own page of a
 * ScrollLayout, and a radio group picks the page. Every list has its own handler, data list,
 * adapter, page counter, next-page flag and footer. loadLvThemeData fetches a page through
 * AppContext on a new thread and posts the result to that list's handler, which runs on the main
 * thread and updates the rows. Each message carries the item count in what (-1 on failure) and the
 * action in arg1: 1 first load, 2 refresh, 3 load more. A list's tag tracks paging: 1 more can
 * load, 2 a load is running, 3 all loaded.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewThemeAdapter;
import com.obvetec.zby.bean.ThemeTuiJian;
import com.obvetec.zby.bean.ThemeTuiJianList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.ScrollLayout;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the radio group's own listener, so checking a tab changes the page and the current
 * footer and starts a refresh load of that tab.
 */
public class AloneActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Screen indexes are tuijianLV 0, qinziyouLV 1, guoyeyouLV 2, nonjialeLV 3, newestLV 4; the
	 * declaration order here is not that order.
	 */
	private PullToRefreshListView tuijianLV, qinziyouLV, nonjialeLV,
			guoyeyouLV, newestLV;

	/**
	 * Tab markers: triangleDisappear hides all five and onCheckedChanged shows the chosen one.
	 * splitIV is a line whose colour follows the chosen tab.
	 */
	private ImageView tuijianIV, qinziyouIV, nonjialeIV, guoyeyouIV,
			newestIV, splitIV;
	private ScrollLayout ThemeScrollLayout;
	/**
	 * Each is created in its init*Handler method with no Looper given, so it binds to the main
	 * thread running onCreate and handleMessage may touch views even though the data comes from
	 * worker threads.
	 */
	private Handler lvThemeTuiJianHandler, lvThemeQinZiYouHandler,
			lvThemeNonJiaLeHandler, lvThemeGuoYeYouHandler,
			lvThemeNewestHandler;
	private AppContext appContext;// 全局Context
	/**
	 * Set from each reply's getHave_next_page. The scroll listeners read them to choose the footer
	 * state and to skip a load-more request when the value is 0.
	 */
	private int TuiJianHaveNextPage, QinZiYouHaveNextPage,
			NonJiaLeHaveNextPage, GuoYeYouHaveNextPage, NewestHaveNextPage;// 是否有下一页，1为有，0为没有
	/**
	 * Screen index of the shown tab, 0 to 4; snapToScreen and the error retry button both read it.
	 */
	protected int mThemeCurSel;
	private RadioButton tuijianRB, qinziyouRB, nonjialeRB, guoyeyouRB,
			newestRB;
	private RadioGroup themeRG;
	/**
	 * Loading dialog shown at start and on retry; every handler reply dismisses it.
	 */
	private SelectDialog selectDialog;
	/**
	 * Retry button inside the shared error layout.
	 */
	private Button error_refresh;
	/**
	 * Rows in a full page: a reply with fewer items marks its list fully loaded. For example, 18
	 * items give tag 1 and 12 items give tag 3.
	 */
	private static final int THEME_PAGE_SIZE = 18;
	/**
	 * Tab labels from the first tuijian reply that carries at least five names; once set, they are
	 * not replaced.
	 */
	private String[] themeNames = null;

	/**
	 * Each adapter wraps the matching data list below, so a handler changes that list and then
	 * calls notifyDataSetChanged.
	 */
	private ListViewThemeAdapter lvThemeTuiJianAdapter,
			lvThemeQinZiYouAdapter, lvThemeNonJiaLeAdapter,
			lvThemeGuoYeYouAdapter, lvThemeNewestAdapter;
	/** Each list's own footer, by screen index; lvTheme_footer is the shown tab's. */
	private View[] themeFooters = new View[5];
	/**
	 * Footer of the shown tab, read by every scroll listener's end-of-list test.
	 */
	private View lvTheme_footer;
	private TextView loading_tv;
	/**
	 * load_complete_lv_footer_rl is the all-loaded row of the current footer; netword_error_relat
	 * is one error layout shared by every tab.
	 */
	private RelativeLayout load_complete_lv_footer_rl, netword_error_relat;
	/**
	 * Next page to request for each tab. A refresh, retry or tab switch puts it back to
	 * AppContext.PAGE, and each load-more adds one before its request, e.g. PAGE then PAGE+1.
	 */
	private int tuijian_page = AppContext.PAGE, qinziyou_page = AppContext.PAGE, nonjiale_page = AppContext.PAGE,
			guoyeyou_page = AppContext.PAGE, newest_page = AppContext.PAGE;
	/**
	 * Checked in the init*ListView methods so each footer is added to its list once.
	 */
	private boolean isAddFootTuiJian = false, isAddFootQinZiYou = false,
			isAddFootNonJiaLe = false, isAddFootGuoYeYou = false,
			isAddFootNewest = false;
	/**
	 * Rows shown by each list. Handlers clear them on actions 1 and 2 and append to them on action
	 * 3.
	 */
	private List<ThemeTuiJian> lvThemeTuiJianData = new ArrayList<>(),
			lvThemeQinZiYouData = new ArrayList<>(),
			lvThemeNonJiaLeData = new ArrayList<>(),
			lvThemeGuoYeYouData = new ArrayList<>(),
			lvThemeNewestData = new ArrayList<>();

	/**
	 * The shown tab's catalog, sent with its refresh, retry and load-more requests. It is updated
	 * only when a tab is selected; each tab's first load sends that tab's own catalog.
	 */
	private int curThemeCatalog = -1;
	/**
	 * Passed to every load; each path that starts a load sets it to 1 first.
	 */
	private int is_theme = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alone);

		appContext = (AppContext) getApplication();
		// Must run before the handler inits. Each init*Handler starts its first load at once, and
		// its handler uses the dialog, lists and error layout set up here.
		initWidge();
		// The five first loads run on separate threads at the same time, so replies may arrive in
		// any order; each reply goes only to its own handler.
		initThemeTuiJianHandler();
		initThemeQinZiYouHandler();
		initThemeNonJiaLeHandler();
		initThemeGuoYeYouHandler();
		initThemeNewestHandler();
	}

	private void initWidge() {
		initWindMillWidge();
		initBasicWidge();

		ThemeScrollLayout = (ScrollLayout) findViewById(R.id.home_page_theme_scrolllayout);
		ThemeScrollLayout.setIsScroll(false);

		// Each list gets a footer of its own, as a view has one parent only. The isAddFoot flags
		// stop the same list from adding it twice. lvTheme_footer, loading_tv and
		// load_complete_rl are the shown tab's, set again by setThemeCurPoint.
		for (int i = 0; i < themeFooters.length; i++)
			themeFooters[i] = getLayoutInflater().inflate(
					R.layout.load_complete_lv_footer, null);
		// Start on tab 0's footer, matching the initial mThemeCurSel of 0.
		lvTheme_footer = themeFooters[0];
		loading_tv = (TextView) lvTheme_footer.findViewById(R.id.loading_tv);
		load_complete_lv_footer_rl = (RelativeLayout) lvTheme_footer
				.findViewById(R.id.load_complete_rl);
		// These calls run in a different order from the screens, but each method adds its own
		// fixed footer index, so the order does not change which footer a list gets.
		initThemeTuiJianListView();
		initThemeQinZiYouListView();
		initThemeGuoYeYouListView();
		initThemeNonJiaLeListView();
		initThemeNewestListView();

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int rbId = group.getCheckedRadioButtonId();
		RadioButton radioButton = (RadioButton) findViewById(rbId);
		// Hide every marker before a branch shows the chosen one, so at most one stays visible.
		triangleDisappear();
		// Each branch maps a button to a screen index: guoyeyouRB goes to 2 and nonjialeRB to 3,
		// the same order that setThemeCurPoint and themeFooters use.
		if (rbId == tuijianRB.getId()) {
			splitIV.setBackgroundResource(R.color.linered);
			tuijianIV.setVisibility(View.VISIBLE);
			setThemeCurPoint(0);
		} else if (rbId == qinziyouRB.getId()) {
			splitIV.setBackgroundResource(R.color.lineyellow);
			qinziyouIV.setVisibility(View.VISIBLE);
			setThemeCurPoint(1);
		} else if (rbId == guoyeyouRB.getId()) {
			splitIV.setBackgroundResource(R.color.linepurple);
			guoyeyouIV.setVisibility(View.VISIBLE);
			setThemeCurPoint(2);
		} else if (rbId == nonjialeRB.getId()) {
			splitIV.setBackgroundResource(R.color.linegreen);
			nonjialeIV.setVisibility(View.VISIBLE);
			setThemeCurPoint(3);
		} else if (rbId == newestRB.getId()) {
			splitIV.setBackgroundResource(R.color.lineblue);
			newestIV.setVisibility(View.VISIBLE);
			setThemeCurPoint(4);
		}

		// Runs after setThemeCurPoint has updated mThemeCurSel. If no branch matched, the layout
		// snaps back to the screen it was on.
		ThemeScrollLayout.snapToScreen(mThemeCurSel);

	}

	/**
	 * The index is the screen index in ThemeScrollLayout: 0 tuijian, 1 qinziyou, 2 guoyeyou, 3
	 * nonjiale, 4 newest. Switching tabs stores that tab's catalog and reloads it as a refresh
	 * (action 2) from page 1. That tab's footer becomes the current one and its two states are
	 * hidden first.
	 */
	private void setThemeCurPoint(int index) {
		// Swap the current footer first, because the handler of the load started below and the
		// scroll listeners work on whichever footer is current.
		lvTheme_footer = themeFooters[index];
		loading_tv = (TextView) lvTheme_footer.findViewById(R.id.loading_tv);
		load_complete_lv_footer_rl = (RelativeLayout) lvTheme_footer
				.findViewById(R.id.load_complete_rl);
		// Catalogs per case are -1, 2, 5, 7 and -2. These are the values the init*Handler methods
		// send on first load, so later refreshes of a tab ask for the same set.
		switch (index) {
		case 0:
			is_theme = 1;
			curThemeCatalog = -1;
			mThemeCurSel = 0;
			tuijian_page = AppContext.PAGE;
			loading_tv.setVisibility(View.GONE);
			load_complete_lv_footer_rl.setVisibility(View.GONE);
			// Shows the page number being requested, which was just reset to AppContext.PAGE.
			Toast.makeText(AloneActivity.this, tuijian_page + "",
					Toast.LENGTH_SHORT).show();
			// Action 2 makes the handler clear the old rows, end the pull header with a time stamp
			// and jump to the top.
			loadLvThemeData(curThemeCatalog, tuijian_page, is_theme,
					lvThemeTuiJianHandler, 2);
			break;

		case 1:
			is_theme = 1;
			curThemeCatalog = 2;
			mThemeCurSel = 1;
			qinziyou_page = AppContext.PAGE;
			loading_tv.setVisibility(View.GONE);
			load_complete_lv_footer_rl.setVisibility(View.GONE);
			Toast.makeText(AloneActivity.this, qinziyou_page + "",
					Toast.LENGTH_SHORT).show();
			loadLvThemeData(curThemeCatalog, qinziyou_page, is_theme,
					lvThemeQinZiYouHandler, 2);
			break;

		case 2:
			is_theme = 1;
			curThemeCatalog = 5;
			mThemeCurSel = 2;
			guoyeyou_page = AppContext.PAGE;
			loading_tv.setVisibility(View.GONE);
			load_complete_lv_footer_rl.setVisibility(View.GONE);
			Toast.makeText(AloneActivity.this, guoyeyou_page + "",
					Toast.LENGTH_SHORT).show();
			loadLvThemeData(curThemeCatalog, guoyeyou_page, is_theme,
					lvThemeGuoYeYouHandler, 2);
			break;

		case 3:
			is_theme = 1;
			curThemeCatalog = 7;
			mThemeCurSel = 3;
			nonjiale_page = AppContext.PAGE;
			loading_tv.setVisibility(View.GONE);
			load_complete_lv_footer_rl.setVisibility(View.GONE);
			Toast.makeText(AloneActivity.this, nonjiale_page + "",
					Toast.LENGTH_SHORT).show();
			loadLvThemeData(curThemeCatalog, nonjiale_page, is_theme,
					lvThemeNonJiaLeHandler, 2);
			break;

		case 4:

			is_theme = 1;
			// -2 is also the catalog the newest tab's first load sends.
			curThemeCatalog = -2;
			mThemeCurSel = 4;
			newest_page = AppContext.PAGE;
			loading_tv.setVisibility(View.GONE);
			load_complete_lv_footer_rl.setVisibility(View.GONE);
			Toast.makeText(AloneActivity.this, newest_page + "",
					Toast.LENGTH_SHORT).show();
			loadLvThemeData(curThemeCatalog, newest_page, is_theme,
					lvThemeNewestHandler, 2);
			break;
		}
	}

	private void initThemeTuiJianHandler() {

		lvThemeTuiJianHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every reply, good or failed, closes the loading dialog and undoes an earlier
				// error state before the result is checked.
				selectDialog.dismiss();
				tuijianLV.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// 下拉刷新操作
				if (msg.arg1 == 2) {
					// 刷新完毕，做一些提示
					tuijianLV
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new SimpleDateFormat("MM-dd HH:mm")
											.format(new Date()));
					// 跳转到头部
					tuijianLV.setSelection(0);
				}

				// 通知底部栏目数据状态的改变
				if (msg.what == -1) {

					// 可能是网络原因
					tuijianLV.setVisibility(View.GONE);
					// This branch hides the current footer's states and returns before msg.obj is
					// read, because on failure obj holds the AppException and not a list.
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					return;
				}
				// On success loadLvThemeData stored the ThemeTuiJianList here and its getPageSize
				// in msg.what.
				ThemeTuiJianList tlist = (ThemeTuiJianList)msg.obj;
				TuiJianHaveNextPage = tlist.getHave_next_page();
				// Only this handler sets the tab labels, and only once. A reply with fewer than
				// five names leaves the buttons with the text the layout gave them.
				if (themeNames == null && tlist.getThemeNames() != null
						&& tlist.getThemeNames().length >= 5) {
					themeNames = tlist.getThemeNames();
					// Names come in screen order, so index 2 labels guoyeyouRB and index 3 labels
					// nonjialeRB.
					tuijianRB.setText(themeNames[0]);
					qinziyouRB.setText(themeNames[1]);
					guoyeyouRB.setText(themeNames[2]);
					nonjialeRB.setText(themeNames[3]);
					newestRB.setText(themeNames[4]);
				}

				// 判断等于刷新数据则清楚原数据
				if (msg.arg1 == 1 || msg.arg1 == 2) {
					// Action 3 skips this clear, so a load-more appends after the rows already
					// shown.
					lvThemeTuiJianData.clear();
				}
				// 添加新数据
				lvThemeTuiJianData.addAll(tlist.getThemeTuiJianList());
				// 更新listview
				lvThemeTuiJianAdapter.notifyDataSetChanged();

				// 数据为0时隐藏ListView，不为0时判断是否是加载更多
				if (lvThemeTuiJianData.size() == 0) {
					// With no rows, both the list and the error layout are hidden, so neither
					// shows.
					tuijianLV.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.GONE);
				} else {
					// msg.what counts only this reply's items, not the rows in total. For example,
					// 18 and then 5 on load-more gives 23 rows with tag 3.
					if (msg.what < THEME_PAGE_SIZE) {
						tuijianLV.setTag(3); // 数据全部加载完
					} else {
						tuijianLV.setTag(1); // 显示加载更多
					}
					// 首次加载
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						if (msg.what == THEME_PAGE_SIZE) {
						}
					}
				}

			}
		};
		// 加载数据
		tuijian_page = AppContext.PAGE;
		// curThemeCatalog is still -1 here, the tuijian catalog, because no tab has been selected
		// yet.
		is_theme = 1;
		loadLvThemeData(curThemeCatalog, tuijian_page, is_theme,
				lvThemeTuiJianHandler, 1);
	}

	private void initThemeQinZiYouHandler() {

		lvThemeQinZiYouHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Same flow as the tuijian handler, except that it does not read theme names.
				selectDialog.dismiss();
				qinziyouLV.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// 下拉刷新操作
				if (msg.arg1 == 2) {
					// 刷新完毕，做一些提示
					qinziyouLV
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new SimpleDateFormat("MM-dd HH:mm")
											.format(new Date()));
					// 跳转到头部
					qinziyouLV.setSelection(0);
				}

				// 通知底部栏目数据状态的改变
				if (msg.what == -1) {
					// 可能是网络原因
					qinziyouLV.setVisibility(View.GONE);
					// loading_tv and load_complete_lv_footer_rl point at the footer of whichever
					// tab is current when this reply arrives.
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					return;
				}
				ThemeTuiJianList tlist = (ThemeTuiJianList)msg.obj;
				// Read by qinziyouLV's scroll listener.
				QinZiYouHaveNextPage = tlist.getHave_next_page();
				// 判断等于刷新数据则清楚原数据
				if (msg.arg1 == 1 || msg.arg1 == 2) {
					lvThemeQinZiYouData.clear();
				}
				// 添加新数据
				lvThemeQinZiYouData.addAll(tlist.getThemeTuiJianList());
				// 更新listview
				lvThemeQinZiYouAdapter.notifyDataSetChanged();

				// 数据为0时隐藏ListView，不为0时判断是否是加载更多
				if (lvThemeQinZiYouData.size() == 0) {
					qinziyouLV.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.GONE);
				} else {
					if (msg.what < THEME_PAGE_SIZE) {
						qinziyouLV.setTag(3); // 数据全部加载完
					} else {
						qinziyouLV.setTag(1); // 显示加载更多
					}
					// 首次加载
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						if (msg.what == THEME_PAGE_SIZE) {
						}
					}
				}
			}
		};
		// 加载数据
		qinziyou_page = AppContext.PAGE;
		is_theme = 1;
		// Catalog 2 is passed as a literal because curThemeCatalog follows only the selected tab
		// and is -1 at this point.
		loadLvThemeData(2, qinziyou_page, is_theme,
				lvThemeQinZiYouHandler, 1);
	}

	private void initThemeGuoYeYouHandler() {

		lvThemeGuoYeYouHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				guoyeyouLV.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// 下拉刷新操作
				if (msg.arg1 == 2) {
					// 刷新完毕，做一些提示
					guoyeyouLV
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new SimpleDateFormat("MM-dd HH:mm")
											.format(new Date()));
					// 跳转到头部
					guoyeyouLV.setSelection(0);
				}

				// 通知底部栏目数据状态的改变
				if (msg.what == -1) {
					// 可能是网络原因
					guoyeyouLV.setVisibility(View.GONE);
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					return;
				}
				ThemeTuiJianList tlist = (ThemeTuiJianList)msg.obj;
				// Read by guoyeyouLV's scroll listener.
				GuoYeYouHaveNextPage = tlist.getHave_next_page();

				// 判断等于刷新数据则清楚原数据
				if (msg.arg1 == 1 || msg.arg1 == 2) {
					lvThemeGuoYeYouData.clear();
				}
				// 添加新数据
				lvThemeGuoYeYouData.addAll(tlist.getThemeTuiJianList());
				// 更新listview
				lvThemeGuoYeYouAdapter.notifyDataSetChanged();

				// 数据为0时隐藏ListView，不为0时判断是否是加载更多
				if (lvThemeGuoYeYouData.size() == 0) {
					guoyeyouLV.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.GONE);
				} else {
					if (msg.what < THEME_PAGE_SIZE) {
						guoyeyouLV.setTag(3); // 数据全部加载完
					} else {
						guoyeyouLV.setTag(1); // 显示加载更多
					}
					// 首次加载
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						if (msg.what == THEME_PAGE_SIZE) {
						}
					}
				}
			}
		};
		// 加载数据
		guoyeyou_page = AppContext.PAGE;
		is_theme = 1;
		// Catalog 5 is the same value as case 2 of setThemeCurPoint.
		loadLvThemeData(5, guoyeyou_page, is_theme,
				lvThemeGuoYeYouHandler, 1);
	}

	private void initThemeNonJiaLeHandler() {

		lvThemeNonJiaLeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				nonjialeLV.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// 下拉刷新操作
				if (msg.arg1 == 2) {
					// 刷新完毕，做一些提示
					nonjialeLV
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new SimpleDateFormat("MM-dd HH:mm")
											.format(new Date()));
					// 跳转到头部
					nonjialeLV.setSelection(0);
				}

				// 通知底部栏目数据状态的改变
				if (msg.what == -1) {
					// 可能是网络原因
					nonjialeLV.setVisibility(View.GONE);
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					return;
				}
				ThemeTuiJianList tlist = (ThemeTuiJianList)msg.obj;
				// Read by nonjialeLV's scroll listener.
				NonJiaLeHaveNextPage = tlist.getHave_next_page();
				// 判断等于刷新数据则清楚原数据
				if (msg.arg1 == 1 || msg.arg1 == 2) {
					lvThemeNonJiaLeData.clear();
				}
				// 添加新数据
				lvThemeNonJiaLeData.addAll(tlist.getThemeTuiJianList());
				// 更新listview
				lvThemeNonJiaLeAdapter.notifyDataSetChanged();

				// 数据为0时隐藏ListView，不为0时判断是否是加载更多
				if (lvThemeNonJiaLeData.size() == 0) {
					nonjialeLV.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.GONE);
				} else {
					if (msg.what < THEME_PAGE_SIZE) {
						nonjialeLV.setTag(3); // 数据全部加载完
					} else {
						nonjialeLV.setTag(1); // 显示加载更多
					}
					// 首次加载
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						if (msg.what == THEME_PAGE_SIZE) {
						}
					}
				}
			}
		};
		// 加载数据
		nonjiale_page = AppContext.PAGE;
		is_theme = 1;
		// Catalog 7 is the same value as case 3 of setThemeCurPoint.
		loadLvThemeData(7, nonjiale_page, is_theme,
				lvThemeNonJiaLeHandler, 1);
	}

	private void initThemeNewestHandler() {

		lvThemeNewestHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				newestLV.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// 下拉刷新操作
				if (msg.arg1 == 2) {
					// 刷新完毕，做一些提示
					newestLV.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new SimpleDateFormat("MM-dd HH:mm")
											.format(new Date()));
					// 跳转到头部
					newestLV.setSelection(0);
				}

				// 通知底部栏目数据状态的改变
				if (msg.what == -1) {
					// 可能是网络原因
					newestLV.setVisibility(View.GONE);
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					return;
				}
				ThemeTuiJianList tlist = (ThemeTuiJianList)msg.obj;
				NewestHaveNextPage = tlist.getHave_next_page();
				// 判断等于刷新数据则清楚原数据
				if (msg.arg1 == 1 || msg.arg1 == 2) {
					lvThemeNewestData.clear();
				}
				// 添加新数据
				lvThemeNewestData.addAll(tlist.getThemeTuiJianList());
				// 更新listview
				lvThemeNewestAdapter.notifyDataSetChanged();

				// 数据为0时隐藏ListView，不为0时判断是否是加载更多
				if (lvThemeNewestData.size() == 0) {
					newestLV.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.GONE);
				} else {
					if (msg.what < THEME_PAGE_SIZE) {
						newestLV.setTag(3); // 数据全部加载完
					} else {
						newestLV.setTag(1); // 显示加载更多
					}
					// 首次加载
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						if (msg.what == THEME_PAGE_SIZE) {
						}
					}
				}
			}
		};
		// 加载数据
		newest_page = AppContext.PAGE;
		is_theme = 1;
		// -2 is the same value as case 4 of setThemeCurPoint.
		loadLvThemeData(-2, newest_page, is_theme,
				lvThemeNewestHandler, 1);
	}

	/**
	 * Fetches one page off the main thread and reports through handler. The action is only passed
	 * back in arg1, except that 2 also sets isRefresh for the fetch.
	 */
	private void loadLvThemeData(final int catalog, final int pageIndex,
			final int is_theme, final Handler handler, final int action) {
		// A new thread per call. Before a load-more, the tag is set to 2 so later scroll ends
		// don't start another load for that list.
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// obtainMessage sets this handler as the target, so sendMessage delivers the reply
				// on the handler's main thread.
				Message msg = handler.obtainMessage();
				try {
					ThemeTuiJianList list = appContext.getThemeTuiJianList(catalog, pageIndex,
							isRefresh, is_theme, 2);
					msg.obj = list;
					// The page's item count becomes what; handlers compare it with
					// THEME_PAGE_SIZE.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					// On failure, obj holds the exception and what is -1; handlers return on -1
					// before casting obj.
					msg.obj = e;
					msg.what = -1;
				}
				// Set in both paths so the handler knows which action the reply answers, even for
				// a failure.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Hides all five tab markers; onCheckedChanged then shows the chosen one.
	 */
	private void triangleDisappear() {
		tuijianIV.setVisibility(View.GONE);
		qinziyouIV.setVisibility(View.GONE);
		nonjialeIV.setVisibility(View.GONE);
		guoyeyouIV.setVisibility(View.GONE);
		newestIV.setVisibility(View.GONE);
	}

	private void initThemeTuiJianListView() {
		tuijianLV = (PullToRefreshListView) findViewById(R.id.tuijian_listview);
		lvThemeTuiJianAdapter = new ListViewThemeAdapter(this,
				lvThemeTuiJianData, R.layout.cell_home_item_page);
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		if (!isAddFootTuiJian) {
			tuijianLV.addFooterView(themeFooters[0]);
			isAddFootTuiJian = true;
		}
		tuijianLV.setAdapter(lvThemeTuiJianAdapter);
		tuijianLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Pass the event to the widget first so its own pull-to-refresh tracking still
				// receives it.
				tuijianLV.onScrollStateChanged(view, scrollState);

				// With no rows there is nothing to page through.
				if (lvThemeTuiJianData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The list is at its end when the current footer is the last visible row. A
					// footer that is not in this list gives a position that does not match, and
					// any exception counts as not at the end.
					if (view.getPositionForView(lvTheme_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// At the end, the footer shows the all-loaded row when the flag is 0 and the
				// loading text when it is 1.
				if (scrollEnd && TuiJianHaveNextPage == 0) {
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.VISIBLE);
					Toast.makeText(AloneActivity.this,
							TuiJianHaveNextPage + "", Toast.LENGTH_SHORT)
							.show();
				} else if (scrollEnd && TuiJianHaveNextPage == 1) {
					Toast.makeText(AloneActivity.this, tuijian_page + "",
							Toast.LENGTH_SHORT).show();
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					loading_tv.setVisibility(View.VISIBLE);
				}
				// Tag 1 means the last reply was a full page. Setting 2 before the request keeps
				// later scroll ends from starting a second load until the handler sets 1 or 3.
				int lvDataState = StringUtils.toInt(tuijianLV.getTag());
				if (scrollEnd && lvDataState == 1) {
					tuijianLV.setTag(2);
					// For example, after a full first page at AppContext.PAGE, reaching the end
					// makes the page PAGE+1 and action 3 appends its rows.
					tuijian_page++;
					is_theme = 1;
					if (TuiJianHaveNextPage != 0)
						loadLvThemeData(curThemeCatalog, tuijian_page,
								is_theme, lvThemeTuiJianHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				tuijianLV.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		// Pull-down reloads from the first page as action 2, so the handler replaces the rows and
		// ends the header.
		tuijianLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				tuijian_page = AppContext.PAGE;
				is_theme = 1;
				loadLvThemeData(curThemeCatalog, tuijian_page, is_theme,
						lvThemeTuiJianHandler, 2);
			}
		});

	}

	private void initThemeQinZiYouListView() {
		qinziyouLV = (PullToRefreshListView) findViewById(R.id.qinziyou_listview);
		lvThemeQinZiYouAdapter = new ListViewThemeAdapter(this,
				lvThemeQinZiYouData, R.layout.cell_home_item_page);
		// Footer index 1, matching this list's screen index.
		if (!isAddFootQinZiYou) {
			qinziyouLV.addFooterView(themeFooters[1]);
			isAddFootQinZiYou = true;
		}
		qinziyouLV.setAdapter(lvThemeQinZiYouAdapter);
		qinziyouLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				qinziyouLV.onScrollStateChanged(view, scrollState);

				if (lvThemeQinZiYouData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// lvTheme_footer is the current tab's footer; it is this list's footer only
					// while this tab is the one set by setThemeCurPoint.
					if (view.getPositionForView(lvTheme_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				if (scrollEnd && QinZiYouHaveNextPage == 0) {
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.VISIBLE);
					Toast.makeText(AloneActivity.this,
							QinZiYouHaveNextPage + "", Toast.LENGTH_SHORT)
							.show();
				} else if (scrollEnd && QinZiYouHaveNextPage == 1) {
					Toast.makeText(AloneActivity.this, "" + qinziyou_page,
							Toast.LENGTH_SHORT).show();
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					loading_tv.setVisibility(View.VISIBLE);
				}
				// Same tag rules as the tuijian list: only a tag of 1 starts a load-more.
				int lvDataState = StringUtils.toInt(qinziyouLV.getTag());
				if (scrollEnd && lvDataState == 1) {
					qinziyouLV.setTag(2);
					qinziyou_page++;
					is_theme = 1;
					if (QinZiYouHaveNextPage != 0)
						loadLvThemeData(curThemeCatalog, qinziyou_page,
								is_theme, lvThemeQinZiYouHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				qinziyouLV.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		qinziyouLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				qinziyou_page = AppContext.PAGE;
				is_theme = 1;
				// Uses curThemeCatalog, the shown tab's catalog, for the request.
				loadLvThemeData(curThemeCatalog, qinziyou_page, is_theme,
						lvThemeQinZiYouHandler, 2);
			}
		});

	}

	private void initThemeGuoYeYouListView() {
		guoyeyouLV = (PullToRefreshListView) findViewById(R.id.guoyeyou_listview);
		lvThemeGuoYeYouAdapter = new ListViewThemeAdapter(this,
				lvThemeGuoYeYouData, R.layout.cell_home_item_page);
		// Footer index 2, since guoyeyou is screen 2.
		if (!isAddFootGuoYeYou) {
			guoyeyouLV.addFooterView(themeFooters[2]);
			isAddFootGuoYeYou = true;
		}
		guoyeyouLV.setAdapter(lvThemeGuoYeYouAdapter);
		guoyeyouLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				guoyeyouLV.onScrollStateChanged(view, scrollState);

				if (lvThemeGuoYeYouData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvTheme_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				if (scrollEnd && GuoYeYouHaveNextPage == 0) {
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.VISIBLE);
					Toast.makeText(AloneActivity.this,
							GuoYeYouHaveNextPage + "", Toast.LENGTH_SHORT)
							.show();
				} else if (scrollEnd && GuoYeYouHaveNextPage == 1) {
					Toast.makeText(AloneActivity.this, "" + guoyeyou_page,
							Toast.LENGTH_SHORT).show();
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					loading_tv.setVisibility(View.VISIBLE);
				}
				// Tag 2 set below holds off further loads until this list's handler answers.
				int lvDataState = StringUtils.toInt(guoyeyouLV.getTag());
				if (scrollEnd && lvDataState == 1) {
					guoyeyouLV.setTag(2);
					guoyeyou_page++;
					is_theme = 1;
					if (GuoYeYouHaveNextPage != 0)
						loadLvThemeData(curThemeCatalog, guoyeyou_page,
								is_theme, lvThemeGuoYeYouHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				guoyeyouLV.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		guoyeyouLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				guoyeyou_page = AppContext.PAGE;
				is_theme = 1;
				// Action 2 clears the guoyeyou rows and ends the pull header in the handler.
				loadLvThemeData(curThemeCatalog, guoyeyou_page, is_theme,
						lvThemeGuoYeYouHandler, 2);
			}
		});

	}

	private void initThemeNonJiaLeListView() {
		nonjialeLV = (PullToRefreshListView) findViewById(R.id.nonjiale_listview);
		lvThemeNonJiaLeAdapter = new ListViewThemeAdapter(this,
				lvThemeNonJiaLeData, R.layout.cell_home_item_page);
		if (!isAddFootNonJiaLe) {
			// Footer index 3, since nonjiale is screen 3.
			nonjialeLV.addFooterView(themeFooters[3]);
			isAddFootNonJiaLe = true;
		}
		nonjialeLV.setAdapter(lvThemeNonJiaLeAdapter);
		nonjialeLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				nonjialeLV.onScrollStateChanged(view, scrollState);

				if (lvThemeNonJiaLeData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvTheme_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				if (scrollEnd && NonJiaLeHaveNextPage == 0) {
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.VISIBLE);
					Toast.makeText(AloneActivity.this,
							NonJiaLeHaveNextPage + "", Toast.LENGTH_SHORT)
							.show();
				} else if (scrollEnd && NonJiaLeHaveNextPage == 1) {
					Toast.makeText(AloneActivity.this, "" + nonjiale_page,
							Toast.LENGTH_SHORT).show();
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					loading_tv.setVisibility(View.VISIBLE);
				}
				// Same tag rules as the other lists.
				int lvDataState = StringUtils.toInt(nonjialeLV.getTag());
				if (scrollEnd && lvDataState == 1) {
					nonjialeLV.setTag(2);
					nonjiale_page++;
					is_theme = 1;
					if (NonJiaLeHaveNextPage != 0)
						loadLvThemeData(curThemeCatalog, nonjiale_page,
								is_theme, lvThemeNonJiaLeHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				nonjialeLV.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		nonjialeLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				nonjiale_page = AppContext.PAGE;
				is_theme = 1;
				// Action 2 clears the nonjiale rows and ends the pull header in the handler.
				loadLvThemeData(curThemeCatalog, nonjiale_page, is_theme,
						lvThemeNonJiaLeHandler, 2);
			}
		});

	}

	private void initThemeNewestListView() {
		newestLV = (PullToRefreshListView) findViewById(R.id.newest_listview);
		lvThemeNewestAdapter = new ListViewThemeAdapter(this,
				lvThemeNewestData, R.layout.cell_home_item_page);
		if (!isAddFootNewest) {
			// Footer index 4, since newest is screen 4.
			newestLV.addFooterView(themeFooters[4]);
			isAddFootNewest = true;
		}
		newestLV.setAdapter(lvThemeNewestAdapter);
		newestLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				newestLV.onScrollStateChanged(view, scrollState);

				if (lvThemeNewestData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvTheme_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				if (scrollEnd && NewestHaveNextPage == 0) {
					loading_tv.setVisibility(View.GONE);
					load_complete_lv_footer_rl.setVisibility(View.VISIBLE);
					Toast.makeText(AloneActivity.this,
							NewestHaveNextPage + "", Toast.LENGTH_SHORT).show();
				} else if (scrollEnd && NewestHaveNextPage == 1) {
					Toast.makeText(AloneActivity.this, "" + newest_page,
							Toast.LENGTH_SHORT).show();
					load_complete_lv_footer_rl.setVisibility(View.GONE);
					loading_tv.setVisibility(View.VISIBLE);
				}
				// Same tag rules as the other lists.
				int lvDataState = StringUtils.toInt(newestLV.getTag());
				if (scrollEnd && lvDataState == 1) {
					newestLV.setTag(2);
					newest_page++;
					is_theme = 1;
					if (NewestHaveNextPage != 0)
						loadLvThemeData(curThemeCatalog, newest_page, is_theme,
								lvThemeNewestHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				newestLV.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		newestLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				newest_page = AppContext.PAGE;
				is_theme = 1;
				// Action 2 clears the newest rows and ends the pull header in the handler.
				loadLvThemeData(curThemeCatalog, newest_page, is_theme,
						lvThemeNewestHandler, 2);
			}
		});

	}

	private void initWindMillWidge() {
		// Built and shown before any load starts, and stays until the first handler reply
		// dismisses it.
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		// A fresh LayoutParams with x and y offsets of 0 replaces the window attributes.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.x = 0;
		lp.y = 0;
		win.setAttributes(lp);
		// Touching outside the dialog does not close it.
		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.show();
		// Error layout shared by all five tabs; a handler shows it when a load fails.
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout_new);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry hides the error layout, shows the dialog and refreshes only the shown tab
				// from its first page as action 2.
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				// mThemeCurSel picks the handler; curThemeCatalog already holds that tab's
				// catalog.
				if (mThemeCurSel == 0) {
					is_theme = 1;
					tuijian_page = AppContext.PAGE;
					loadLvThemeData(curThemeCatalog, tuijian_page, is_theme,
							lvThemeTuiJianHandler, 2);
				} else if (mThemeCurSel == 1) {
					is_theme = 1;
					qinziyou_page = AppContext.PAGE;
					loadLvThemeData(curThemeCatalog, qinziyou_page, is_theme,
							lvThemeQinZiYouHandler, 2);
				} else if (mThemeCurSel == 2) {
					is_theme = 1;
					guoyeyou_page = AppContext.PAGE;
					loadLvThemeData(curThemeCatalog, guoyeyou_page, is_theme,
							lvThemeGuoYeYouHandler, 2);
				} else if (mThemeCurSel == 3) {
					is_theme = 1;
					nonjiale_page = AppContext.PAGE;
					loadLvThemeData(curThemeCatalog, nonjiale_page, is_theme,
							lvThemeNonJiaLeHandler, 2);
				} else if (mThemeCurSel == 4) {
					is_theme = 1;
					newest_page = AppContext.PAGE;
					loadLvThemeData(curThemeCatalog, newest_page, is_theme,
							lvThemeNewestHandler, 2);
				}

			}
		});
	}

	private void initBasicWidge() {
		tuijianIV = (ImageView) findViewById(R.id.home_page_tuijian_iv);
		qinziyouIV = (ImageView) findViewById(R.id.home_page_qinziyou_iv);
		nonjialeIV = (ImageView) findViewById(R.id.home_page_nonjiale_iv);
		guoyeyouIV = (ImageView) findViewById(R.id.home_page_guoyeyou_iv);
		newestIV = (ImageView) findViewById(R.id.home_page_newest_iv);
		splitIV = (ImageView) findViewById(R.id.home_page_split_iv);
		themeRG = (RadioGroup) findViewById(R.id.home_page_theme_rg);
		tuijianRB = (RadioButton) findViewById(R.id.home_page_tuijian_rb);
		qinziyouRB = (RadioButton) findViewById(R.id.home_page_qinziyou_rb);
		guoyeyouRB = (RadioButton) findViewById(R.id.home_page_guoyeyou_rb);
		nonjialeRB = (RadioButton) findViewById(R.id.home_page_nongjiale_rb);
		newestRB = (RadioButton) findViewById(R.id.home_page_newest_rb);

		// Registered last, after every button field is set, since onCheckedChanged compares the
		// checked id against all five.
		themeRG.setOnCheckedChangeListener(this);
	}

}
