/*
 * Shows a paged list of recommended tags for one of two catalogs, with pull-to-refresh, loading
 * more when the footer scrolls into view, and a header menu to switch catalogs. Every load goes
 * through loadLvData, which fetches a page from AppContext on a worker thread and posts a Message
 * to lvHandler. That handler runs on the main thread and replaces or appends lvTagData before
 * updating the footer. The list's tag holds the load state (1 more available, 2 loading, 3 all
 * loaded), which gates scroll loading, and recommend_page tracks the page to request.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendActivity extends BaseActivity {
	private PullToRefreshListView lvTag;

	private ListViewTagAdapter lvTagAdapter;

	private List<Tag> lvTagData = new ArrayList<Tag>();

	private TextView lv_foot_more;

	private ProgressBar lv_foot_progress;

	private View lv_footer;

	private AppContext appContext;

	private int curCatalog = 1;// 1：本地游 2：周边游

	private Handler lvHandler;
	/**
	 * Index of the last requested page; it starts at AppContext.PAGE, grows by one per scroll
	 * load, and goes back to the start on refresh or a catalog change.
	 */
	private int recommend_page = AppContext.PAGE;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		super.initView();
		appContext = (AppContext) getApplication();
		initTagListView();
		// Must follow initTagListView, because the first load starts inside initHandler and its
		// result updates the list and footer created there.
		initHandler();
	};

	private LinearLayout ll_layout_recommend;

	private Button btn_header_recommend, btn_recommend_local, btn_recommend_near;

	/**
	 * 初始化推荐列表的视图
	 */
	private void initTagListView() {
		// The starting Intent is expected to carry extras holding a title string, which becomes
		// the header text.
		String title = this.getIntent().getExtras().getString("title");
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);

		ll_layout_recommend = (LinearLayout) findViewById(R.id.ll_layout_recommend);

		btn_header_recommend = (Button) findViewById(R.id.btn_header_recommend);
		btn_header_recommend.setVisibility(View.VISIBLE);
		btn_recommend_local = (Button) findViewById(R.id.btn_recommend_local);
		btn_recommend_near = (Button) findViewById(R.id.btn_recommend_near);
		btn_recommend_local.setOnClickListener(recommendClickListener);
		btn_recommend_near.setOnClickListener(recommendClickListener);
		btn_header_recommend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header button toggles the catalog menu open or closed.
				if (ll_layout_recommend.getVisibility() == View.GONE) {
					ll_layout_recommend.setVisibility(View.VISIBLE);
				} else {
					ll_layout_recommend.setVisibility(View.GONE);
				}
			}
		});

		lvTagAdapter = new ListViewTagAdapter(this, lvTagData, R.layout.cell_tag);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);

		lvTag = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lvTag.addFooterView(lv_footer);// 添加底部视图 必须在setAdapter前
		lvTag.setAdapter(lvTagAdapter);
		lvTag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lv_footer)
					return;

				Tag tag = null;
				// 判断是否是TextView
				if (view instanceof TextView) {
					tag = (Tag) view.getTag();
				} else {
					// Otherwise the Tag is read from the row's title view; a row with no Tag ends
					// with null and the click is ignored.
					TextView tv = (TextView) view.findViewById(R.id.tag_listitem_title);
					tag = (Tag) tv.getTag();
				}
				if (null == tag)
					return;

				// 跳转到对应景点界面
				UIHelper.showSceneRedirect(view.getContext(), tag);
			}
		});
		lvTag.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvTag.onScrollStateChanged(view, scrollState);

				if (lvTagData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					// The footer is on screen when its position equals the last visible one; any
					// exception here counts as not being at the end.
					if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 列表状态：1 可加载更多 2 加载中 3 已全部加载
				int lvDataState = StringUtils.toInt(lvTag.getTag());
				if (scrollEnd && lvDataState == 1) {
					// State moves to 2 before the request so further scroll events cannot start a
					// second load while this one runs.
					lvTag.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					recommend_page += 1;
					loadLvData(curCatalog, recommend_page, lvHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lvTag.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvTag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh restarts at the first page; action 2 makes the handler replace the
				// data and makes loadLvData pass isRefresh as true.
				recommend_page = AppContext.PAGE;
				loadLvData(curCatalog, recommend_page, lvHandler, 2);
			}
		});
	}

	private void initHandler() {
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				// In each message, what is the returned page size, or -1 on failure with the
				// AppException in obj; arg1 is the action, 1 first load, 2 refresh, 3 scroll load.
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(RecommendActivity.this);
					// A failed refresh is ended as well, just as a successful one is.
					if (msg.arg1 == 2)
						lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update)
								+ new Date().toLocaleString());
					// 列表保留原有数据: 页数退回到已载入的整页数, 滚动加载的页可再次加载
					recommend_page = lvTagData.size() / AppContext.PAGE_SIZE;
					// A failed scroll load reopens the footer for another try.
					if (msg.arg1 == 3) {
						lvTag.setTag(1);
						lv_foot_more.setText(R.string.load_more);
					}
					return;
				}
				TagList tlist = (TagList) msg.obj;

				// arg1：1 初始化 2 刷新 3 滚动加载
				if (msg.arg1 == 1 || msg.arg1 == 2) {
					lvTagData.clear();// 先清除原有数据
				}

				lvTagData.addAll(tlist.getTagList());
				lvTagAdapter.notifyDataSetChanged();
				// 判断加载状态
				if (msg.what < AppContext.PAGE_SIZE) {
					// A page shorter than PAGE_SIZE is the last one, so state 3 hides the footer
					// and stops scroll loading; if PAGE_SIZE were 20, a page of 7 ends the list,
					// while a page of 20 leaves state 1.
					lvTag.setTag(3);
					lv_foot_more.setText(R.string.load_full);
					lv_foot_progress.setVisibility(View.INVISIBLE);
					lv_foot_more.setVisibility(View.INVISIBLE);
				} else {
					lvTag.setTag(1);
					lv_foot_more.setText(R.string.load_more);
				}
				// 判断是否是刷新
				if (msg.arg1 == 2) {
					lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					// After a refresh the list jumps back to the top.
					lvTag.setSelection(0);
				}
			}
		};
		// The first load uses action 1, the first page and the current catalog.
		this.loadLvData(curCatalog, AppContext.PAGE, lvHandler, 1);
	}

	private void loadLvData(final int catalog, final int pageIndex, final Handler handler,
			final int action) {
		// The fetch runs off the main thread; lvHandler was created on the main thread during
		// onCreate, so its handleMessage runs there.
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Log.e("city_id", city_id + "");
				Message msg = handler.obtainMessage();
				try {
					TagList list = appContext.getRecommendList(catalog, pageIndex, isRefresh, city_id);
					msg.obj = list;
					// The returned page size becomes what, which the handler compares with
					// PAGE_SIZE to tell whether more pages exist.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 carries the action back so the handler knows whether to replace or append
				// the data.
				msg.arg1 = action;
				msg.arg2 = 5;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Choosing a catalog hides the menu, empties the list, resets the page counter and loads page 1
	 * of the new catalog as a fresh load.
	 */
	private View.OnClickListener recommendClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ll_layout_recommend.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.btn_recommend_local:
				btn_header_recommend.setText("本地游");
				curCatalog = 1 ;
				break;
			case R.id.btn_recommend_near:
				btn_header_recommend.setText("周边游");
				curCatalog = 2 ;
				break;
			// Any other id keeps the current catalog but still reloads it.
			default:
				break;
			}
			lv_footer.setTag(2);
			lv_foot_more.setText(R.string.load_ing);
			lv_foot_more.setVisibility(View.VISIBLE);
			lv_foot_progress.setVisibility(View.VISIBLE);
			// The list is emptied at once so the old catalog's items vanish while the new page
			// loads; action 1 then clears it again and fills it.
			lvTagData.clear();
			lvTagAdapter.notifyDataSetChanged();
			recommend_page = AppContext.PAGE;
			loadLvData(curCatalog, AppContext.PAGE, lvHandler, 1);
		}
	};
}
