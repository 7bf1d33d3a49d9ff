/*
 * Shows a paged, pull-to-refresh list of Line items for the id passed in the launching intent, and
 * opens a detail screen when a row is tapped. Each load runs loadLvData on a worker thread, which
 * posts one Message to lvHandler on the UI thread. In that message, arg1 carries the action (1
 * first load, 2 pull refresh, 3 load more) and what carries the returned page size, or -1 on
 * error. lvHandler either shows the error layout or merges the page into lvData. It then sets the
 * list's tag to 1, 2 or 3, and that tag decides whether scrolling to the footer may start another
 * load.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewLineAdapter;
import com.obvetec.zby.bean.Line;
import com.obvetec.zby.bean.LineList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//列表栏目Activity
public class LineActivity extends BaseActivity {
	private PullToRefreshListView lv;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private View lv_footer;
	private Handler lvHandler;
	/**
	 * Shared with lvAdapter, which gets it in initListView; the handler changes it in place and
	 * then calls notifyDataSetChanged.
	 */
	private List<Line> lvData = new ArrayList<Line>();
	private ListViewLineAdapter lvAdapter;
	private AppContext appContext;		
	private int curId;	
	private SelectDialog selectDialog;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	/**
	 * Page index most recently requested; each load-more raises it by one, and a refresh or retry
	 * resets it to AppContext.PAGE.
	 */
	private int line_page=AppContext.PAGE;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tag);
		super.initView();
		appContext = (AppContext) getApplication();

		// initListView must run first because lvHandler uses lv, selectDialog and the error layout
		// that it creates, and initHandler starts the first load.
		initListView();
		initHandler();
	}

	private void initListView() {
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.show();
		Bundle bundle = this.getIntent().getExtras();
		// Assumes the intent has extras; a missing "id" makes getInt return 0.
		curId = bundle.getInt("id");
		String title = bundle.getString("title");
        TextView header_title=(TextView)findViewById(R.id.detail_header_title);
        header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);
		lvAdapter = new ListViewLineAdapter(this, lvData, R.layout.cell_line);
		
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh=(Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);		
				selectDialog.show();
				// A retry restarts from the first page with action 1, so the handler clears the
				// old rows before adding new ones.
				line_page = AppContext.PAGE;
				loadLvData(curId, line_page, lvHandler, 1);
			}
		});
		
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);

		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer); // 添加底部视图 必须在setAdapter前
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on position 0 and on the footer are ignored; a row's Line is read from its
				// own tag if the row is a TextView, otherwise from its title TextView's tag.
				if (position == 0 || view == lv_footer)
					return;

				Line line = null;
					if (view instanceof TextView) {
						line = (Line) view.getTag();
					} else {
						TextView tv = (TextView) view.findViewById(R.id.line_listitem_title);
						line = (Line) tv.getTag();
					}
					if (line == null)
						return;

					UIHelper.showLineDetailRedirect(view.getContext(), line);
				
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lv.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The list is at its end when the footer is the last visible item; any
					// exception from the lookup counts as not at the end.
					if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 列表标记: 1 可加载更多, 2 加载中, 3 已全部加载
				int lvDataState = StringUtils.toInt(lv.getTag());
				// Only state 1 starts a load, and setting the tag to 2 first stops further scroll
				// events from sending duplicate requests while this one runs.
				if (scrollEnd && lvDataState == 1) {
					lv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_progress.setVisibility(View.VISIBLE);
                    line_page++;					
					loadLvData(curId, line_page, lvHandler, 3);					
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull refresh starts again at the first page and uses action 2, so the handler
				// replaces the list.
				line_page = AppContext.PAGE;				
				loadLvData(curId, line_page, lvHandler, 2);
			}
		});

		
	}

	private void initHandler() {
		lvHandler = new Handler() {		
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// After a pull refresh, the header is reset with the current time and the list
				// scrolls to the top, whether or not the load succeeded.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lv.setSelection(0);
				}
				// what is -1 only when loadLvData caught an AppException, and obj then holds that
				// exception.
				if (msg.what == -1) {
					lv.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(LineActivity.this);				
				} else {
					LineList tlist = (LineList) msg.obj;					
					// The first load and a refresh replace the rows; a load-more (action 3)
					// appends them.
					if (msg.arg1 == 1 || msg.arg1 == 2)
						lvData.clear();

					lvData.addAll(tlist.getLineList());

					lvAdapter.notifyDataSetChanged();

					// A short page is taken as the last one: with a PAGE_SIZE of 20, a page of 7
					// sets tag 3 and hides the footer, while a page of 20 sets tag 1 so scrolling
					// can load more.
					if (msg.what < AppContext.PAGE_SIZE) {
						lv.setTag(3);
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					} else {
						lv.setTag(1);
						lv_foot_more.setText(R.string.load_more);						
					}
										
					// On the first load only, the footer text and spinner are shown when a full
					// page came back.
					if (msg.arg1 == 1){
						selectDialog.dismiss();
						if(msg.what == AppContext.PAGE_SIZE){
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_foot_more.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		};
		// First load, using action 1 and the first page.
		this.loadLvData(curId, AppContext.PAGE, lvHandler, 1);
	}

	// action: 1 初始化, 2 下拉刷新, 3 滚动加载更多; 出错时 msg.what 为 -1
	private void loadLvData(final int curId, final int pageIndex, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				// Only a pull refresh passes isRefresh as true to getSceneLineList.
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					LineList list = appContext.getSceneLineList(curId, pageIndex, isRefresh, city_id);
					msg.obj = list;
					// The page size goes in what, which the handler compares with
					// AppContext.PAGE_SIZE.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 is set after the try block, so success and error messages both carry the
				// action.
				msg.arg1 = action; 
				handler.sendMessage(msg);
			}
		}.start();
	}
}
