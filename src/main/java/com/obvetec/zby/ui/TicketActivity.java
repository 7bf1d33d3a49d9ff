/*
 * Shows a paged, pull-to-refresh list of tickets for the id and title in the launch intent.
 * initHandler creates lvHandler and at once starts loadLvData with action 1. That method fetches a
 * TicketList on a worker thread and posts it with the reported page size in what and the action in
 * arg1: 1 first load, 2 pull refresh, 3 next page. The handler replaces the rows for actions 1 and
 * 2, appends them for 3, and sets the list tag and footer. The scroll listener reads that tag to
 * decide whether reaching the footer loads another page.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewTicketAdapter;
import com.obvetec.zby.bean.Ticket;
import com.obvetec.zby.bean.TicketList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketActivity extends BaseActivity {

	private AppContext appContext;		
	private PullToRefreshListView lv;
	private List<Ticket> lvData = new ArrayList<Ticket>();
	private Handler lvHandler;
	private ListViewTicketAdapter lvAdapter;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	
	/**
	 * Taken from the intent's id extra and sent with every page request.
	 */
	private int curId;
	
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		// Calls the base initView directly, since this class does not override it.
		super.initView();
		appContext = (AppContext) getApplication();
		initListView();
		initHandler();
	}
	
	
	private void initListView() {
		// The launch intent must carry extras. id selects the ticket list and title fills the
		// header.
		Bundle bundle = getIntent().getExtras();
		curId = bundle.getInt("id");
		String title = bundle.getString("title");
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);	
		
		lvAdapter = new ListViewTicketAdapter(this, lvData, R.layout.cell_ticket);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		// The footer is added before setAdapter, which older ListView versions require.
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first, so the pull-to-refresh list keeps its own scroll tracking even
				// when no page load follows.
				lv.onScrollStateChanged(view, scrollState);

				if (lvData.isEmpty())
					return;

				boolean scrollEnd = false;
				// The end is reached when the footer's position equals the last visible position.
				// A lookup that throws counts as not at the end.
				try {
					if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The list tag holds the load state: 1 means more pages exist, 2 a page is loading,
				// 3 means all are loaded. Only state 1 starts a page load at the end of the list.
				int lvDataState = StringUtils.toInt(lv.getTag());
				if (scrollEnd && lvDataState == 1) {
					lv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// The next page follows from the rows loaded so far, 20 a page.
					int pageIndex = lvData.size() / AppContext.PAGE_SIZE + 1;
					loadLvData(curId, pageIndex, lvHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull reloads from the first page with action 2, which asks getTicketList for a
				// refresh and later clears the old rows.
				loadLvData(curId, AppContext.PAGE, lvHandler, 2);
			}
		});
	}
	
	
	private void initHandler() {
		lvHandler = new Handler() {

			public void handleMessage(Message msg) {
				// An error reply carries an AppException in obj with what -1; the user is told and
				// the list stays as it was, and a failed page load can be asked for again.
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(TicketActivity.this);
					if (msg.arg1 == 3) {
						lv.setTag(1);
						lv_foot_more.setText(R.string.load_more);
					}
					return;
				}
				// On success, what holds the page size reported by the TicketList instead of a
				// status code.
				TicketList tlist = (TicketList) msg.obj;
				if (msg.arg1 == 1 || msg.arg1 == 2) {
					lvData.clear();// 先清除原有数据
				}
				
				// 将新数据加到容器中
				lvData.addAll(tlist.getlist());
				// 刷新列表
				lvAdapter.notifyDataSetChanged();

				// A page reporting fewer than PAGE_SIZE rows is taken as the last one. Tag 3 then
				// stops further loads, and the footer is hidden.
				if (msg.what < AppContext.PAGE_SIZE) {
					lv.setTag(3);
					lv_foot_more.setText(R.string.load_full);
					lv_foot_progress.setVisibility(View.INVISIBLE);
					lv_foot_more.setVisibility(View.INVISIBLE);
				} else {
					lv.setTag(1);
					lv_foot_more.setText(R.string.load_more);
					lv_foot_progress.setVisibility(View.GONE);
				}

				// Only a pull refresh resets the header with the update time and jumps back to the
				// first row.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);
				}

			}
		};
		// The first load starts only after lvHandler exists, because the worker posts to the
		// handler it is given.
		loadLvData(curId, AppContext.PAGE, lvHandler, 1);
	}
	
	
	/**
	 * isRefresh is true only for action 2. Actions 1 and 3 use the normal fetch.
	 */
	private void loadLvData(final int curId,final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				try {				
					TicketList list = null;
					list = appContext.getTicketList(curId, pageIndex, isRefresh);
		
					msg.what = list.getPageSize();
					msg.obj = list;					
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	
}
