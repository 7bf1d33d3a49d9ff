/*
 * Shows a paged list of Bangdan entries for the scene id passed in the intent, with
 * pull-to-refresh, a footer that loads the next page when it scrolls into view, and a retry button
 * after a failed load. Every load goes through loadLvData, which calls appContext.getSceneBdList
 * on a background thread and posts a Message to lvHandler. The Message carries the list and its
 * page size, or what = -1 and the AppException, plus an action code in arg1: 1 for the first load
 * or retry, 2 for pull-to-refresh, 3 for load-more. The handler replaces or appends lvData and
 * records in lv's tag whether another page can be loaded.
 */
package com.obvetec.zby.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewBangdanAdapter;
import com.obvetec.zby.bean.Bangdan;
import com.obvetec.zby.bean.BangdanList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 场景列表
 * 
 */
public class BangdanActivity extends BaseActivity {
	private PullToRefreshListView lv;
	private ListViewBangdanAdapter lvAdapter;
	private List<Bangdan> lvData = new ArrayList<Bangdan>();
	private Handler lvHandler;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private SelectDialog selectDialog;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	/**
	 * Page index of the next request; reset to AppContext.PAGE on first load, retry and
	 * pull-to-refresh, and raised by one before each load-more request.
	 */
	private int bd_page = AppContext.PAGE;
	private int curId;
	private AppContext appContext;

	/**
	 * initListView must run before initHandler, because the handler touches selectDialog, lv and
	 * the footer views that initListView creates, and initHandler starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		appContext = (AppContext) getApplication();
		initListView();
		initHandler();
	}

	private void initListView() {
		super.initView();
		// 显示加载对话框
		selectDialog = new SelectDialog(BangdanActivity.this,
				R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		selectDialog.show();

		Bundle bundle = this.getIntent().getExtras();
		curId = bundle.getInt("id");
		String title = bundle.getString("title");
		TextView header_title = (TextView) this
				.findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);
		lvAdapter = new ListViewBangdanAdapter(this, lvData,R.layout.cell_bangdan);
		
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		// Retry hides the error layout, shows the dialog again and restarts from the first page
		// with action 1, so the result replaces whatever lvData held.
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				bd_page = AppContext.PAGE;
				loadLvData(curId,bd_page, lvHandler,
						1);
			}
		});
		// 底部加载更多
		lv_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);

		// 加载列表数据
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 跳转到详细场景页面
				if (position != 0 && view != lv_footer) {
					Bangdan bangdan = null;
					// The Bangdan comes from the row's own tag when the row is a TextView,
					// otherwise from its bd_title TextView's tag; a row with no Bangdan tag does
					// nothing.
					if (view instanceof TextView) {
						bangdan = (Bangdan) view.getTag();
					} else {
						TextView tv = (TextView) view
								.findViewById(R.id.bd_title);
						bangdan = (Bangdan) tv.getTag();
					}
					if (bangdan != null) {
						Intent intent = new Intent();
						intent.setClass(view.getContext(),
								BangdanDetailActivity.class);
						intent.putExtra("id", bangdan.getId());
						intent.putExtra("title", bangdan.getTitle());
						intent.putExtra("BANGDAN", bangdan);
						// The cover URL swaps the size suffix "_100X75" for "_490X285"; a URL
						// without that suffix passes through unchanged.
						String faceURL = bangdan.getImage().replace(
								"_100X75", "_490X285");
						intent.putExtra("faceURL", faceURL);
						int[] location = new int[2];
						ImageView view_bd_cover = (ImageView) view
								.findViewById(R.id.bd_cover);
						view_bd_cover.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", view_bd_cover.getWidth());
						intent.putExtra("height", view_bd_cover.getHeight());
						view.getContext().startActivity(intent);
						BangdanActivity.this
								.overridePendingTransition(0, 0);
					}
				}
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scroll state is forwarded first so the list's own pull-to-refresh handling keeps
				// working, since this listener takes the place of any other.
				lv.onScrollStateChanged(view, scrollState);
				if (lvData.isEmpty())
					return;
				// The end is reached when the footer is the last visible item; any exception while
				// locating it counts as not at the end.
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lv_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// The tag holds the paging state: 1 means more pages exist, 2 a load-more is in
				// flight, 3 the last page has arrived. Only state 1 with the footer in view
				// requests the next page.
				int lvDataState = StringUtils.toInt(lv.getTag());
				if (scrollEnd && lvDataState == 1) {
					// 标记为加载中，避免重复加载
					lv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_more.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// bd_page advances before the request, so a failed page still counts as
					// consumed.
					bd_page += 1;
					loadLvData(curId,bd_page, lvHandler,
							3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh restarts at the first page with action 2, the only action that
				// passes isRefresh = true to getSceneBdList.
				bd_page = AppContext.PAGE;
				loadLvData(curId, bd_page, lvHandler, 2);
			}
		});
	}

	private void initHandler() {
		// The Handler is created during onCreate, so handleMessage runs on the UI thread and can
		// update the views the worker thread must not touch.
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				// 取消对话框
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// After a pull-to-refresh the header is reset with the current time as "MM-dd
				// HH:mm" and the list returns to the top, even when the request failed.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new SimpleDateFormat("MM-dd HH:mm")
							.format(new Date()));// 更新时间
					lv.setSelection(0);
				}
				// A failed load hides the list and shows the error layout with its retry button.
				if (msg.what == -1) {
					lv.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(BangdanActivity.this);
				} else {
					BangdanList tlist = (BangdanList) msg.obj;
					// Actions 1 and 2 replace the data; action 3 appends the new page after the
					// rows already shown.
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						lvData.clear();// 先清除原有数据
					}
					lvData.addAll(tlist.getBangdanlist());
					lvAdapter.notifyDataSetChanged();
					// A short page marks the end. With PAGE_SIZE 20, a page of 12 sets the tag to
					// 3 and hides the footer; a full page of 20 sets it to 1, so the next scroll
					// to the footer loads the page after it.
					if (msg.what < AppContext.PAGE_SIZE) {
						lv.setTag(3);
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					} else {
						lv.setTag(1);
						lv_foot_more.setText(R.string.load_more);
					}
				}
			}
		};
		loadLvData(curId,bd_page, lvHandler, 1);
	}

	/**
	 * Each call starts its own thread, fetches one page and posts exactly one Message to handler.
	 */
	private void loadLvData(final int curId,final int pageIndex,
							final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2) {
					isRefresh = true;
				}
				Message msg = handler.obtainMessage();
				try {
					BangdanList bangdanList = appContext.getSceneBdList(curId, pageIndex, isRefresh);
					msg.obj = bangdanList;// 保存对象
					msg.what = bangdanList.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 is set after the try so success and error messages both carry the action.
				msg.arg1 = action;// 告知handler当前action，用于区分消息类型
				handler.sendMessage(msg);
			}
		}.start();
	}
}
