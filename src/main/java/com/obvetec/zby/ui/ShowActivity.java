/*
 * Shows a paged, pull-to-refresh list of Show items for the id and title passed in the intent
 * extras. Each load runs on a new background thread in loadLvData. That thread posts one Message
 * to lvHandler: what carries the page size or -1, obj carries the ShowList or AppException, and
 * arg1 carries the action (1 initial, 2 refresh, 3 scroll). The list's tag holds the paging state
 * that the scroll listener reads and the handler writes. A network error hides the list and shows
 * a retry button that restarts from the first page.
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
import com.obvetec.zby.adapter.ListViewShowAdapter;
import com.obvetec.zby.bean.Show;
import com.obvetec.zby.bean.ShowList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 活动详情 
 *
 */
public class ShowActivity extends BaseActivity {
	private PullToRefreshListView lv;
	private ListViewShowAdapter lvAdapter;
	/**
	 * Backing list shared with the adapter; it is cleared and appended only inside lvHandler,
	 * while the scroll listener just checks whether it is empty.
	 */
	private List<Show> lvData = new ArrayList<Show>();
	private Handler lvHandler;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private AppContext appContext;
	/**
	 * Page to request next: reset to AppContext.PAGE on retry and refresh, and incremented by one
	 * for each scroll load.
	 */
	private int show_page = AppContext.PAGE;
	private int curId;
	private RelativeLayout netword_error_relat;
	private SelectDialog selectDialog;
	private Button error_refresh;


	/*
	 *
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		appContext = (AppContext) getApplication();
		user = appContext.checkLogin(this);
		// The views and adapter must exist before initHandler, because initHandler starts the
		// first load and its reply touches them.
		initListView();
		initHandler();
	}

	private void initListView() {
		super.initView();
		// 创建菊花狂拉时的View
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow(); 
		//将加载对话框置于左上位置 
		WindowManager.LayoutParams  params = new WindowManager.LayoutParams();   
		params.x = 0;   
		params.y = 0; 
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		// The dialog stays up until lvHandler handles a reply that is not dropped, whether success
		// or error.
		selectDialog.show();

		// 获取传过来的数据
		Bundle bundle = this.getIntent().getExtras();
		curId = bundle.getInt("id");
		String title = bundle.getString("title");

		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);

		lvAdapter = new ListViewShowAdapter(this, lvData,R.layout.cell_show,appContext);

		// 断网时
		netword_error_relat = (RelativeLayout) this.findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) this.findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				show_page = AppContext.PAGE;
				// Action 1 makes the handler clear the old rows before adding the first page
				// again.
				loadLvData(curId, show_page, lvHandler, 1);
			}
		});

		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);// 添加底部视图 必须在setAdapter前
		lv.setAdapter(lvAdapter);		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				// 点击头部、底部栏无效
				if(position == 0 || view == lv_footer) 
					return; 
				Show show = null;

				// The Show is read from the tag, either on the row view itself or on its
				// R.id.title child; rows without a tag are ignored.
				if(view instanceof TextView){
					show = (Show)view.getTag();
				}else{
					TextView tv = (TextView) view.findViewById(R.id.title);
					show = (Show)tv.getTag();
				}
				if(show == null)
					return;
				//跳转到详情 
				UIHelper.showShowRedirect(view.getContext(), show);
			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh list still tracks scroll state for its header.
				lv.onScrollStateChanged(view, scrollState); 
				// 数据为空--不用继续下面代码了
				if (lvData.isEmpty())
					return;

				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row; for example,
					// with a header, 10 rows and the footer, both positions are 11.
					if (view.getPositionForView(lv_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// 列表状态: 1 可加载更多, 2 加载中, 3 已全部加载
				int lvDataState = StringUtils.toInt(lv.getTag());
				// Only state 1 starts a load, and setting the tag to 2 at once stops later scroll
				// events from sending a second request for the same page.
				if (scrollEnd && lvDataState == 1) {
					lv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_more.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// show_page is advanced before the request and is not rolled back when the
					// request fails, so a later scroll load asks for the following page.
					show_page = show_page +1;
					loadLvData(curId, show_page, lvHandler, 3);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount); 
			}
		});

		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				//刷新更新数据  
				show_page = AppContext.PAGE;
				// Action 2 is the only action that passes isRefresh as true to getSceneShowList.
				loadLvData(curId, show_page, lvHandler, 2);
			}
		});
	}

	
	private void initHandler(){
		lvHandler = new Handler(){
			public void handleMessage(Message msg) {
				// A scroll load answering after a pull refresh (the list no longer loading) is dropped,
				// so its page is not added after the refreshed first page.
				if(msg.arg1 == 3 && StringUtils.toInt(lv.getTag()) != 2)
					return;
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE); 
				// Refresh replies also end the pull animation and stamp the header with the update
				// time.
				if(msg.arg1 == 2){
					//更新数据时，执行以下操作
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));  
					lv.setSelection(0);
				}
				// On error, lv's tag is left unchanged and the list is replaced by the error
				// layout.
				if(msg.what == -1){
					lv.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE); 
					((AppException)msg.obj).makeToast(ShowActivity.this);
				}
				else{ 
					ShowList tlist = (ShowList)msg.obj;
					if(msg.arg1 == 2 || msg.arg1 == 1){
						// 初始化或刷新时清空原数据
						lvData.clear();
					}
					// 添加新数据
					lvData.addAll(tlist.getShowlist());					
					lvAdapter.notifyDataSetChanged();
					// A short page ends paging: if PAGE_SIZE were 20, a reply of 7 sets tag 3 and
					// hides the footer, while a reply of 20 sets tag 1 for another scroll load.
					if(msg.what < AppContext.PAGE_SIZE){
						//当数据条数小于一页的最大数据时
						lv.setTag(3);
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					}
					else{
						//下一页显示
						lv.setTag(1);
						lv_foot_more.setText(R.string.load_more);   
					}		
				} 
			}
		};
		//开始加载数据
		loadLvData(curId, AppContext.PAGE,lvHandler, 1);
	}

	/**
	 * 线程加载数据 根据id
	 * 
	 * @param curId
	 * @param pageIndex
	 * @param handler
	 * @param action 1 初始化, 2 刷新, 3 滚动加载
	 */
	private void loadLvData(final int curId,final int pageIndex,final Handler handler, final int action) {
		// Each call starts its own thread with no cancelling, so requests can overlap; arg1 lets
		// the handler tell their replies apart.
		new Thread() { 
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					ShowList list = appContext.getSceneShowList(curId, pageIndex, isRefresh,user); 
					msg.obj = list;//保存数据
					// what doubles as the row count on success and as the -1 error flag, which the
					// handler checks first.
					msg.what = list.getPageSize();//数据的大小
				} catch (AppException e) { 
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Set after the try so that both success and error replies carry the action.
				msg.arg1 = action;
				handler.sendMessage(msg);//执行handler的handleMessage方法
			}
		}.start();
	}
}
