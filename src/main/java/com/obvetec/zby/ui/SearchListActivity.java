/*
 * Shows the tags that match a search title passed in the launching Intent, fetched page by page on
 * background threads. onCreate must run initView before initTagListView and initHandler, because
 * the first load reads curTitle and its reply uses the list, footer and dialog built earlier. Each
 * fetch runs loadSearchData on a new thread, which posts one Message to lvHandler. In that
 * Message, what holds the returned page size or -1 on failure, obj holds the TagList or the
 * exception, and arg1 holds the action (1 first load or retry, 2 pull refresh, 3 next page). The
 * handler runs on the main thread, replaces or appends to lvTagData, and stores the paging state
 * as the list view's tag, which the scroll listener reads.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewTagAdapter;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.bean.TagList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchListActivity extends BaseActivity {

	// 标签列表
	private PullToRefreshListView lvTag;
	private ListViewTagAdapter lvTagAdapter;
	private List<Tag> lvTagData = new ArrayList<Tag>();
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private Handler lvHandler;
	private AppContext appContext;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private String curTitle;
	private TextView header_title;
	/**
	 * Page index of the latest request: reset to AppContext.PAGE on first load, retry and refresh,
	 * and raised by one for each next-page request.
	 */
	private int search_page = AppContext.PAGE;
	private SelectDialog selectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		appContext = (AppContext) getApplication();
		initView();
		initTagListView();
		initHandler();
	}

	@Override
	protected void initView() {

		// The loading dialog is shown at once, cannot be closed by touching outside it, and stays
		// up until a reply reaches lvHandler.
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		// Fresh LayoutParams with x and y at 0 replace the dialog window's attributes.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();

		params.x = 0;
		params.y = 0;
		win.setAttributes(params);

		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.show();

		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				search_page = AppContext.PAGE;
				// Retry reuses action 1, so the reply clears the list instead of appending to it.
				loadSearchData(curTitle, AppContext.PAGE, lvHandler, 1);
			}

		});
		ImageView mBack = (ImageView) findViewById(R.id.detail_header_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		header_title = (TextView) findViewById(R.id.detail_header_title);

		ImageButton ib_head_search = (ImageButton) findViewById(R.id.detail_head_search);
		ib_head_search.setVisibility(View.VISIBLE);
		ib_head_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// The launching Intent must carry extras with a "title" string, which becomes both the
		// header text and the query for every load.
		curTitle = this.getIntent().getExtras().getString("title");
		header_title.setText(curTitle);
	}

	private void initTagListView() {
		lvTagAdapter = new ListViewTagAdapter(this, lvTagData,
				R.layout.cell_tag);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);

		lvTag = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lvTag.addFooterView(lv_footer);// 添加底部视图 必须在setAdapter前
		lvTag.setAdapter(lvTagAdapter);
		lvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 点击头部、底部栏无效
				if (position == 0 || view == lv_footer)
					return;

				Tag tag = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					// The Tag is held as the view tag of the title TextView, whether that TextView
					// is the whole row or a child of it; a row whose tag is null opens nothing.
					tag = (Tag) view.getTag();
				} else {
					TextView tv = (TextView) view
							.findViewById(R.id.tag_listitem_title);
					tag = (Tag) tv.getTag();
				}
				if (tag == null)
					return;
				// 跳转到活动详细
				UIHelper.showSceneRedirect(view.getContext(), tag);

			}
		});
		lvTag.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh header keeps tracking the scroll state
				// before any paging logic runs.
				lvTag.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvTagData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached only when the footer is the last visible row; any
					// exception while locating the footer counts as not at the end.
					if (view.getPositionForView(lv_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// List state: 1 means a full page came back and more may follow; 2 means a page is
				// loading; 3 means the last page was short.
				int lvDataState = StringUtils.toInt(lvTag.getTag());
				if (scrollEnd && lvDataState == 1) {

					// 2 keeps further scrolls from asking for another page until the handler sets
					// it to 1 or 3 on the reply.
					lvTag.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_more.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					search_page++;
					// Action 3 makes the reply append to lvTagData instead of clearing it.
					loadSearchData(curTitle, search_page, lvHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvTag.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lvTag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Refresh restarts at the first page; action 2 makes loadSearchData pass isRefresh
				// as true, and makes the reply clear the list and stamp the header with the
				// current time.
				search_page = AppContext.PAGE;
				loadSearchData(curTitle, search_page, lvHandler, 2);
			}
		});

	}

	private void initHandler() {

		lvHandler = new Handler() {

			public void handleMessage(Message msg) {
				// Every reply, success or failure, closes the loading dialog and hides the error
				// panel before deciding what to show.
				selectDialog.dismiss();
				lvTag.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				if (msg.arg1 == 2) {
					lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new SimpleDateFormat("MM-dd HH:mm")
									.format(new Date()));
					// 第一条数据--如果是使用手机返回键取回之前activity，ListView内容是空的--界面显示将首条数据隐藏了
					lvTag.setSelection(0);
				}
				// -1 is set only in loadSearchData's catch, where obj is the AppException.
				if (msg.what == -1) {
					// 网络异常
					lvTag.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(SearchListActivity.this);
				} else {
					TagList tlist = (TagList) msg.obj;
					// 处理listview数据
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						lvTagData.clear();// 先清除原有数据
					}
					lvTagData.addAll(tlist.getTagList());

					lvTagAdapter.notifyDataSetChanged();
					// listview底部状态
					if (msg.what < AppContext.PAGE_SIZE) {
						// A page shorter than PAGE_SIZE marks the end. For example, if PAGE_SIZE
						// were 20, a reply of 20 leaves state 1, so scrolling to the footer loads
						// the next page, while a reply of 7 sets state 3 and hides the footer.
						lvTag.setTag(3);
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					} else {
						lvTag.setTag(1);
						lv_foot_more.setText(R.string.load_more);
					}
					// Checked after the footer state, so an empty result shows the empty message
					// even though state 3 has just hidden the footer.
					if (lvTagData.size() == 0) {
						lv_foot_more.setText(R.string.load_empty);
						lv_foot_more.setVisibility(View.VISIBLE);
					}

					// 首次加载：关闭加载对话框
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						// On the first load, a full page shows the footer and its progress bar,
						// since another page may follow.
						if (msg.what == AppContext.PAGE_SIZE) {
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_foot_more.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		};
		// The first load starts only once the handler exists, because the worker thread posts its
		// reply to it.
		loadSearchData(curTitle, AppContext.PAGE, lvHandler, 1);
	}

	/**
	 * 线程加载搜索数据
	 * 
	 * @param title
	 *            :搜索主题
	 * @param pageIndex
	 *            页数
	 * @param handler
	 * @param action
	 */
	public void loadSearchData(final String title, final int pageIndex,
			final Handler handler, final int action) {
		// Each call starts its own thread; calls are not ordered among themselves, and replies are
		// applied in the order they reach the handler.
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				// isRefresh is true only for pull refresh (action 2).
				if (action == 2)
					isRefresh = true;
				// Obtained from the handler so that sendMessage delivers it to handleMessage on
				// the thread that created lvHandler.
				Message msg = handler.obtainMessage();
				try {
					TagList list = appContext.getSearchList(title, pageIndex,
							isRefresh, city_id);
					msg.obj = list;// 消息对象
					// The returned page size becomes what, which handleMessage compares with
					// PAGE_SIZE to decide whether more pages follow.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Set after the try so that both success and failure replies carry the action.
				msg.arg1 = action;// 消息类型
				msg.arg2 = 5;// listivew在任务发起时状态
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// 离开页面时关闭加载框，之后才到的结果不再去关已不在的窗口
		selectDialog.dismiss();
		super.onDestroy();
	}
}
