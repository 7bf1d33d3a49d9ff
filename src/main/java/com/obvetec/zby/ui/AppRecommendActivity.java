/*
 * Shows a paged list of recommended app links, with pull-to-refresh and loading on scroll to the
 * bottom, and opens a market search or a web link when a row is tapped. Each load calls
 * appContext.getAppLinkList on a background thread in loadLvData, which posts a Message to
 * lvHandler on the UI thread. In that message, what is the page size or -1 on error, obj is the
 * list or the exception, and arg1 is the action: 1 for the first load or a retry, 2 for pull
 * refresh, 3 for load more. The list's tag holds the footer state (1 means more can load, 2 means
 * loading, 3 means all loaded), and the scroll listener loads another page only when it reads 1.
 * app_page tracks the last requested page.
 */
package com.obvetec.zby.ui;

import android.content.Intent;
import android.net.Uri;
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
import com.obvetec.zby.adapter.ListViewAppLinkAdapter;
import com.obvetec.zby.bean.AppLink;
import com.obvetec.zby.bean.AppLinkList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppRecommendActivity extends BaseActivity {
	
	/**
	 * Increased before each load-more and reset to AppContext.PAGE on refresh and retry; lvHandler
	 * also compares it with AppContext.PAGE to spot stale load-more replies.
	 */
	private int app_page=AppContext.PAGE;
	/**
	 * Set to 0 in initListView and passed as the category to every loadLvData call.
	 */
	private int curId;
	private AppContext appContext;
	private ListViewAppLinkAdapter lvAdapter;
	/**
	 * Shared with the adapter and changed only in lvHandler on the UI thread; the background
	 * thread only builds a new list.
	 */
	private List<AppLink> lvData = new ArrayList<AppLink>();
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private Handler lvHandler;
	private PullToRefreshListView lv;
	private Button error_refresh;
	private RelativeLayout netword_error_relat;
	private SelectDialog selectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		appContext = (AppContext)getApplication();
		initListView();
		
		// initHandler starts the first page load at its end. The listeners set up in initListView
		// read lvHandler only when they fire, so it can still be null while they are being
		// registered.
		initHandler();
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView(){
		super.initView();
		//加载进度条  
		selectDialog = new SelectDialog(this,R.style.dialog); 
		Window win = selectDialog.getWindow(); 
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();  
		params.x = 0;//设置x坐标  
		params.y = 0;//设置y坐标  
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);  
		// Stays up until the first handler reply dismisses it; it cannot be closed by touching
		// outside.
		selectDialog.show();
		
		curId = 0;
		String title ="精品应用推荐";
		TextView header_title= (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);

		lvAdapter = new ListViewAppLinkAdapter(this,lvData,R.layout.cell_app_link);
		netword_error_relat=(RelativeLayout)findViewById(R.id.error_ntework_layout);
		error_refresh=(Button)findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				// A retry restarts from the first page with action 1, so a successful reply
				// replaces lvData instead of appending to it.
				app_page=AppContext.PAGE;
				loadLvData(curId, app_page, lvHandler, 1);
			}
		});
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		
		lv = (PullToRefreshListView)findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// 打开应用市场或下载链接
				if (position == 0 || view == lv_footer)return;
				AppLink appLink = null;
				// The AppLink is taken from a view tag: on the row itself when the row is a
				// TextView, otherwise on its app_title child. A row without a tag is ignored.
				if(view instanceof TextView){
					appLink = (AppLink)view.getTag();
				} else {
					TextView tv = (TextView)view.findViewById(R.id.app_title);
					appLink = (AppLink)tv.getTag();
				}
				if(appLink == null)return;
				
				Uri content_url;
				if(!StringUtils.isEmpty(appLink.getPackage_str()))
					content_url=Uri.parse("market://search?q=pname:"+ appLink.getPackage_str());
				else if(!StringUtils.isEmpty(appLink.getUrl()))
					content_url=Uri.parse(appLink.getUrl());
				else
					return;
				
				
				Intent intent_url = new Intent();
				intent_url.setAction("android.intent.action.VIEW");
				intent_url.setData(content_url);
				startActivity(intent_url);

			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so PullToRefreshListView still receives the scroll events this
				// listener takes.
				lv.onScrollStateChanged(view, scrollState);
				
				if(lvData.isEmpty()) return;
				
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The bottom is reached when the footer's position is the last visible one;
					// any exception counts as not at the bottom.
					if(view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {}
				
				int lvDataState = StringUtils.toInt(lv.getTag());
				// Only state 1 starts a load. Setting 2 first keeps later scroll events from
				// requesting the same page again until the reply sets the tag.
				if(scrollEnd && lvDataState==1){
					lv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);

					lv_foot_more.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.VISIBLE);
					app_page++;
					loadLvData(curId, app_page, lvHandler, 3);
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
				app_page = AppContext.PAGE;
				// Action 2 makes loadLvData pass isRefresh as true and makes the handler clear the
				// list before adding the reply.
				loadLvData(curId, app_page, lvHandler, 2);
			}
		});
		

	}
	
	/**
	 * 初始化消息Handle对象
	 */
	private void initHandler(){
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				// A load-more reply that comes after a refresh (page back at 1) belongs to the old
				// list, so it is dropped.
				if(msg.arg1 == 3 && app_page == AppContext.PAGE)
					return;
				// Every accepted reply, success or error, closes the loading dialog and hides the
				// error layout before the branch below may show it again.
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				if(msg.arg1 == 2){
					// The refresh header text ends with the current time, formatted as month-day
					// hour:minute.
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lv.setSelection(0);
				}
					
				// On error the list gives way to the retry layout. The footer tag is left
				// unchanged, so after a failed load-more it stays 2 and scrolling starts no more
				// loads until a refresh or retry succeeds.
				if(msg.what == -1){
					lv.setVisibility(View.GONE);
				    netword_error_relat.setVisibility(View.VISIBLE);
					((AppException)msg.obj).makeToast(AppRecommendActivity.this);
				}else{
					AppLinkList tlist = (AppLinkList)msg.obj;
					
					// Actions 1 and 2 replace the list; action 3 appends the new page to it.
					if(msg.arg1==1 || msg.arg1 == 2)
						lvData.clear();//先清除原有数据
					lvData.addAll(tlist.getlist());
					lvAdapter.notifyDataSetChanged();
					
					// msg.what holds list.getPageSize(); a value below AppContext.PAGE_SIZE marks
					// the last page, so the tag becomes 3 and the footer is hidden.
					if(msg.what < AppContext.PAGE_SIZE){
						lv.setTag(3);
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					}else{
						lv.setTag(1);
						lv_foot_more.setText(R.string.load_more);
					}
					
				}
		}
	};
	 // The first load uses action 1, so its reply dismisses the dialog shown in initListView and
	 // fills the list from page AppContext.PAGE.
	 loadLvData(curId, AppContext.PAGE, lvHandler, 1);
	}
	/**
	 * 线程加载LV数据
	 * @param curId 分类
	 * @param pageIndex 页数
	 * @param handler 处理器
	 * @param action 动作标识
	 */
	private void loadLvData(final int curId,final int pageIndex,final Handler handler,final int action){
	
		// Each call starts its own thread with no cancellation; overlapping replies are sorted out
		// only by the arg1 and app_page check in lvHandler.
		new Thread(){
			public void run() {
				boolean isRefresh=false;
				if(action == 2)
					isRefresh=true;
				
				// obtainMessage ties the message to handler, so sendMessage delivers it on the
				// thread that created the handler, which is the UI thread here.
				Message msg = handler.obtainMessage();
				try {
					AppLinkList list =appContext.getAppLinkList(pageIndex, isRefresh);
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Set after the try, so success and error replies both carry the action.
				msg.arg1 = action;//告知handler当前action
				handler.sendMessage(msg);
			}
		}.start();
	}
}
