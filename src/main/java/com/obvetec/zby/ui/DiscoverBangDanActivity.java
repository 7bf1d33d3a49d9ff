/*
 * Shows three pull-to-refresh lists of discover and bangdan items (all, new discover, new bangdan)
 * on the pages of a ScrollLayout, with header buttons that select a page. Every load goes through
 * loadLvDiscoverBdData, which fetches one page from AppContext on a background thread and posts it
 * to a per-list Handler built by getLvHandler. That handler fills the matching data list, updates
 * the footer and the empty view, and writes a load state into the list's tag. The tag is state
 * shared between scroll listeners and handlers: 1 lets a scroll to the footer load the next page,
 * 2 marks a load in flight, 3 marks the list as complete. onCreate must build the widgets before
 * initHandler, because the handlers capture the list views, adapters and footer views as they are
 * at that moment.
 */
package com.obvetec.zby.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewDiscoverBangdanAdapter;
import com.obvetec.zby.bean.Bangdan;
import com.obvetec.zby.bean.DiscoverBangdan;
import com.obvetec.zby.bean.DiscoverBangdanList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.ScrollLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发现与帮单列表（全部、最新发现、最新帮单）
 */
public class DiscoverBangDanActivity extends BaseActivity { 
	
	
	/**
	 * Source of every network load in loadLvDiscoverBdData; set in onCreate from getApplication().
	 */
	private AppContext appContext;// 全局Context
	
	/**
	 * Row count of a full page: the handler treats any shorter page as the end of a list, and uses
	 * this value to recompute the page index after a failed load.
	 */
	private static final int DISCOVER_BANGDAN_PAGE_SIZE = 10;// 发现页帮单每页加载10条
	
	private ScrollLayout DiscoverBangdanScrollLayout;// 滑动控件
	
	private Button mainHeadAllBtn;
	private Button mainHeadNewDiscoverBtn;
	private Button mainHeadNewBangdanBtn;
	
	/**
	 * Current page index of each list. It is reset to AppContext.PAGE on first load, refresh and
	 * page switch, and incremented before each scroll load.
	 */
	private int DiscoverBd_all_page = 0;
	private int DiscoverBd_discover_page = 0;
	private int DiscoverBd_Bd_page = 0;

	private ListViewDiscoverBangdanAdapter lvDiscoverBdAllAdapter;
	/**
	 * Each data list is handed to its adapter by reference, so the handler changes it in place and
	 * then calls notifyDataSetChanged. All changes happen on the main thread, in listeners and
	 * handlers.
	 */
	private List<DiscoverBangdan> lvDiscoverBdAllData = new ArrayList<DiscoverBangdan>();
	private ListViewDiscoverBangdanAdapter lvDiscoverBdDiscoverAdapter;
	private List<DiscoverBangdan> lvDiscoverBdDiscoverData = new ArrayList<DiscoverBangdan>();
	private ListViewDiscoverBangdanAdapter lvDiscoverBdBdAdapter;
	private List<DiscoverBangdan> lvDiscoverBdBdData = new ArrayList<DiscoverBangdan>();
	/**
	 * Footer views, one per list, hold the load-more text and progress bar; the scroll listeners
	 * detect the end of a list by the footer's position.
	 */
	private View lvDiscoverBdAll_footer;
	private TextView lvDiscoverBdAll_foot_more;
	private ProgressBar lvDiscoverBdAll_foot_progress;
	private View lvDiscoverBdDiscover_footer;
	private TextView lvDiscoverBdDiscover_foot_more;
	private ProgressBar lvDiscoverBdDiscover_foot_progress;
	private View lvDiscoverBdBd_footer;
	private TextView lvDiscoverBdBd_foot_more;
	private ProgressBar lvDiscoverBdBd_foot_progress;
	
	/**
	 * One result handler per list, built in initHandler; a loader thread posts to whichever
	 * handler it is given.
	 */
	private Handler lvDiscoverBdAllHandler;
	private Handler lvDiscoverBdDiscoverHandler;
	private Handler lvDiscoverBdBdHandler;

	/**
	 * Catalog passed to every load (0 all, 1 new discover, 2 new bangdan). It is set only by
	 * setDiscoverBdCurPoint and starts at 0.
	 */
	private int curDiscoverBdCatalog;
	/**
	 * Page index that a header click snaps the ScrollLayout to, after setDiscoverBdCurPoint has
	 * updated it.
	 */
	private int mDiscoverBdCurSel;
	
	/**
	 * Each list's tag holds its load state: 1 means more pages may load, 2 a load is running, 3
	 * the list is complete.
	 */
	private PullToRefreshListView lvAllDiscoverBangdan;
	private PullToRefreshListView lvNewDiscover;
	private PullToRefreshListView lvNewBangdan;
	
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_bangdan);

		appContext = (AppContext) getApplication();
		sp = this.getSharedPreferences("XIALV",MODE_PRIVATE);

		// Order matters: initHandler reads the lists, adapters and footer views created here, and
		// would capture nulls if it ran first.
		initDiscoverBdWidge();	
		
		initHandler();	
		
	}
	
	/**
	 * Builds the three result handlers and starts the first load of the all list with action 1.
	 * curDiscoverBdCatalog is still 0 here, so the request is for the all catalog.
	 */
	private void initHandler(){
		lvDiscoverBdAllHandler = this.getLvHandler(lvAllDiscoverBangdan,lvDiscoverBdAllAdapter,lvDiscoverBdAll_foot_more,lvDiscoverBdAll_foot_progress,DISCOVER_BANGDAN_PAGE_SIZE);
		lvDiscoverBdDiscoverHandler = this.getLvHandler(lvNewDiscover,lvDiscoverBdDiscoverAdapter,lvDiscoverBdDiscover_foot_more,lvDiscoverBdDiscover_foot_progress,DISCOVER_BANGDAN_PAGE_SIZE);
		lvDiscoverBdBdHandler = this.getLvHandler(lvNewBangdan,lvDiscoverBdBdAdapter,lvDiscoverBdBd_foot_more,lvDiscoverBdBd_foot_progress,DISCOVER_BANGDAN_PAGE_SIZE);
		Toast.makeText(this, "执行第一次", Toast.LENGTH_SHORT).show();
		DiscoverBd_all_page = AppContext.PAGE;
		loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_all_page, lvDiscoverBdAllHandler, 1);
		
	}
	/**
	 * Finds the header buttons, pager and lists, and wires the page-change listener. For each list
	 * it creates the adapter and footer and registers click, scroll and refresh listeners. The
	 * three list set-ups differ only in their fields and in which detail screen a click opens.
	 */
	private void initDiscoverBdWidge() {

		mainHeadAllBtn = (Button) findViewById(R.id.main_head_all_discover_bangdan);
		mainHeadNewDiscoverBtn = (Button) findViewById(R.id.main_head_new_discover);
		mainHeadNewBangdanBtn = (Button) findViewById(R.id.main_head_new_bangdan);
		
		DiscoverBangdanScrollLayout = (ScrollLayout) findViewById(R.id.discover_bangdan_scrolllayout);
		DiscoverBangdanScrollLayout.setIsScroll(true);

		lvAllDiscoverBangdan = (PullToRefreshListView) findViewById(R.id.all_discover_bangdan_listview);
		lvNewDiscover = (PullToRefreshListView) findViewById(R.id.new_discover_listview);
		lvNewBangdan = (PullToRefreshListView) findViewById(R.id.new_bangdan_listview);
		
		mainHeadAllBtn.setOnClickListener(onDiscoverBdClickListener);
		mainHeadNewDiscoverBtn.setOnClickListener(onDiscoverBdClickListener);
		mainHeadNewBangdanBtn.setOnClickListener(onDiscoverBdClickListener);
		
		// Initial header state matches case 0 of setDiscoverBdCurPoint, but loads nothing and
		// leaves the button enabled; initHandler starts the first load.
		mainHeadAllBtn.setSelected(true);
		mainHeadAllBtn.setTextColor(0xFF5FAFFA);
		mDiscoverBdCurSel = 0;
		
		// On a page change, setDiscoverBdCurPoint runs first, so curDiscoverBdCatalog already
		// equals viewIndex when the case below starts its own reload of that page's list.
		DiscoverBangdanScrollLayout.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {

			@Override
			public void OnViewChange(int viewIndex) {
				setDiscoverBdCurPoint(viewIndex);
				
				
				switch (viewIndex) {
				case 0:
					
					Toast.makeText(DiscoverBangDanActivity.this, "执行顶部页面切换", Toast.LENGTH_SHORT).show();
					//不显示底部的白条
					lvAllDiscoverBangdan.setDivider(null);
					// Tag 2 blocks scroll loads on this list until the handler sets 1 or 3; the
					// footer stays hidden until the first page arrives.
					lvAllDiscoverBangdan.setTag(2);
					lvDiscoverBdAll_foot_more.setVisibility(View.GONE);
					lvDiscoverBdAll_foot_progress.setVisibility(View.GONE);
					DiscoverBd_all_page = AppContext.PAGE;
					
					lvDiscoverBdAllData.clear();//先清除原有数据
					// Notifying right after the clear keeps the adapter's count in step with the
					// emptied list while the reload runs.
					lvDiscoverBdAllAdapter.notifyDataSetChanged();
							
					loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_all_page, lvDiscoverBdAllHandler, 1);
					break;
				case 1:
					//不显示底部的白条
					lvNewDiscover.setDivider(null);
					lvNewDiscover.setTag(2);
					lvDiscoverBdDiscover_foot_more.setVisibility(View.GONE);
					lvDiscoverBdDiscover_foot_progress.setVisibility(View.GONE);
					DiscoverBd_discover_page = AppContext.PAGE;
					
					lvDiscoverBdDiscoverData.clear();//先清除原有数据
					lvDiscoverBdDiscoverAdapter.notifyDataSetChanged();
							
					loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler, 1);
					break;
				case 2:
					//不显示底部的白条
					lvNewBangdan.setDivider(null);
					lvNewBangdan.setTag(2);
					lvDiscoverBdBd_foot_more.setVisibility(View.GONE);
					lvDiscoverBdBd_foot_progress.setVisibility(View.GONE);
					DiscoverBd_Bd_page = AppContext.PAGE;
					
					lvDiscoverBdBdData.clear();//先清除原有数据
					lvDiscoverBdBdAdapter.notifyDataSetChanged();
							
					loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_Bd_page, lvDiscoverBdBdHandler, 1);
					break;
				}	
			}

		});

		// The adapter renders lvDiscoverBdAllData directly, using cell_discover_bangdan for each
		// row.
		lvDiscoverBdAllAdapter = new ListViewDiscoverBangdanAdapter(this, lvDiscoverBdAllData,R.layout.cell_discover_bangdan);
		// 初始化底部视图
		lvDiscoverBdAll_footer =  getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvDiscoverBdAll_foot_more = (TextView)lvDiscoverBdAll_footer.findViewById(R.id.listview_foot_more);
		lvDiscoverBdAll_foot_progress = (ProgressBar)lvDiscoverBdAll_footer.findViewById(R.id.listview_foot_progress);	
		// 添加底部视图 必须在setAdapter前
		lvAllDiscoverBangdan.addFooterView(lvDiscoverBdAll_footer);
		lvAllDiscoverBangdan.setAdapter(lvDiscoverBdAllAdapter);
		lvAllDiscoverBangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 and the footer row never open a detail screen.
				if(position==0||view==lvDiscoverBdAll_footer) return;
				DiscoverBangdan discoverBangdan = null;
				// The clicked item is read from a view tag: from the row itself when it is a
				// TextView, otherwise from its discover_bd_title child. A null tag ends the click.
				if(view instanceof TextView){
					discoverBangdan = (DiscoverBangdan)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.discover_bd_title);
					discoverBangdan = (DiscoverBangdan)tv.getTag();		 
				}
				if(discoverBangdan == null)	return;
				Intent intent = new Intent();						
				// bang_type 1 opens the bangdan detail screen and 0 opens the discover detail
				// screen; any other value does nothing.
				if (discoverBangdan.getBang_type()==1){
					intent.setClass(view.getContext(),BangdanDetailActivity.class);
					intent.putExtra("id",discoverBangdan.getBangdan_id());
					intent.putExtra("title",discoverBangdan.getBangdan_title());
					// Every '_100X75' in the cover URL is rewritten to '_490X285'; a URL without
					// it passes unchanged.
					String faceURL = discoverBangdan.getBangdan_cover().replace("_100X75", "_490X285");
					intent.putExtra("faceURL",faceURL);
					
					// A Bangdan is rebuilt from the list item, so the detail screen receives the
					// item's fields in one extra named BANGDAN.
					Bangdan bd = new Bangdan();
					bd.setId(discoverBangdan.getBangdan_id());
					bd.setTitle(discoverBangdan.getBangdan_title());
					bd.setImage(discoverBangdan.getBangdan_cover());
					bd.setContent(discoverBangdan.getBangdan_content());
					bd.setTs_create(discoverBangdan.getTs_create());
					bd.setView_num(discoverBangdan.getView_num());
					bd.setFace_file(discoverBangdan.getFace_file());
					bd.setNickname(discoverBangdan.getNickname());
					intent.putExtra("BANGDAN",bd);
					
					// The cover's on-screen position and size go along with the intent, and
					// overridePendingTransition(0,0) turns off the default window animation for
					// this start.
					int[] location = new int[2];
					ImageView view_bd_cover = (ImageView)view.findViewById(R.id.discover_bd_cover);
					view_bd_cover.getLocationOnScreen(location);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);
					intent.putExtra("width",view_bd_cover.getWidth());
					intent.putExtra("height",view_bd_cover.getHeight());
					
					view.getContext().startActivity(intent);
					overridePendingTransition(0,0);
				}else if(discoverBangdan.getBang_type()==0){
					intent.setClass(view.getContext(),ShowDetailActivity.class);
					intent.putExtra("id",discoverBangdan.getDiscover_id());
					intent.putExtra("title",discoverBangdan.getDiscover_title());
					view.getContext().startActivity(intent);
				}

			}		
		});
		lvAllDiscoverBangdan.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 下拉刷新
				lvAllDiscoverBangdan.onScrollStateChanged(view, scrollState);
				
				// 点加载更多
				if(lvDiscoverBdAllData.isEmpty()) return;
				
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// The list is at its end when the footer's position equals the last visible
				// position; any exception from the lookup counts as not at the end.
				try {
					if(view.getPositionForView(lvDiscoverBdAll_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// Only state 1 starts a load, so a list that is loading (2) or complete (3)
				// ignores scroll stops.
				int lvDataState = StringUtils.toInt(lvAllDiscoverBangdan.getTag());
				if(scrollEnd && lvDataState==1) {
					// Tag 2 is set before the thread starts, so further scroll stops cannot
					// request the same page twice. The page index moves up first, and the handler
					// corrects it if the load fails.
					lvAllDiscoverBangdan.setTag(2);
					lvDiscoverBdAll_foot_more.setText(R.string.load_ing);
					lvDiscoverBdAll_foot_more.setVisibility(View.VISIBLE);
					lvDiscoverBdAll_foot_progress.setVisibility(View.VISIBLE);
					DiscoverBd_all_page++;
					loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_all_page, lvDiscoverBdAllHandler, 3);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
				lvAllDiscoverBangdan.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		 });

		//给下拉刷新控件注册下拉刷新数据事件
		lvAllDiscoverBangdan.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from AppContext.PAGE with action 2; the loader turns that
				// into isRefresh = true, and the handler uses it to replace the list.
				DiscoverBd_all_page = AppContext.PAGE;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_all_page, lvDiscoverBdAllHandler, 2);
			}
		});

		// Same adapter and footer setup as the all list, bound to the new discover data.
		lvDiscoverBdDiscoverAdapter = new ListViewDiscoverBangdanAdapter(this, lvDiscoverBdDiscoverData,R.layout.cell_discover_bangdan);
		// 初始化底部视图
		lvDiscoverBdDiscover_footer =  getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvDiscoverBdDiscover_foot_more = (TextView)lvDiscoverBdDiscover_footer.findViewById(R.id.listview_foot_more);
		lvDiscoverBdDiscover_foot_progress = (ProgressBar)lvDiscoverBdDiscover_footer.findViewById(R.id.listview_foot_progress);	
		// 添加底部视图 必须在setAdapter前
		lvNewDiscover.addFooterView(lvDiscoverBdDiscover_footer);
		lvNewDiscover.setAdapter(lvDiscoverBdDiscoverAdapter);
		// In the new discover list, every click opens ShowDetailActivity with the discover id,
		// whatever the item's bang_type.
		lvNewDiscover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(position==0||view==lvDiscoverBdDiscover_footer) return;
				DiscoverBangdan discoverBangdan = null;
				if(view instanceof TextView){
					discoverBangdan = (DiscoverBangdan)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.discover_bd_title);
					discoverBangdan = (DiscoverBangdan)tv.getTag();		 
				}
				if(discoverBangdan == null)	return;
				Intent intent = new Intent();						
				
				intent.setClass(view.getContext(),ShowDetailActivity.class);
				intent.putExtra("id",discoverBangdan.getDiscover_id());
				intent.putExtra("title",discoverBangdan.getDiscover_title());
				view.getContext().startActivity(intent);

			}
	
			
		});
		// Same end-of-list logic as the all list, using this list's footer, tag and page counter.
		lvNewDiscover.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 下拉刷新
				lvNewDiscover.onScrollStateChanged(view, scrollState);
				
				// 点加载更多
				if(lvDiscoverBdDiscoverData.isEmpty()) return;
				
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if(view.getPositionForView(lvDiscoverBdDiscover_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(lvNewDiscover.getTag());
				if(scrollEnd && lvDataState==1) {
					lvNewDiscover.setTag(2);
					lvDiscoverBdDiscover_foot_more.setText(R.string.load_ing);
					lvDiscoverBdDiscover_foot_more.setVisibility(View.VISIBLE);
					lvDiscoverBdDiscover_foot_progress.setVisibility(View.VISIBLE);
					DiscoverBd_discover_page++;
					loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler, 3);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
				lvNewDiscover.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		 });
		//给下拉刷新控件注册下拉刷新数据事件
		lvNewDiscover.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				DiscoverBd_discover_page = AppContext.PAGE;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler, 2);
			}
		});

		lvDiscoverBdBdAdapter = new ListViewDiscoverBangdanAdapter(this, lvDiscoverBdBdData,R.layout.cell_discover_bangdan);
		// 初始化底部视图
		lvDiscoverBdBd_footer =  getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvDiscoverBdBd_foot_more = (TextView)lvDiscoverBdBd_footer.findViewById(R.id.listview_foot_more);
		lvDiscoverBdBd_foot_progress = (ProgressBar)lvDiscoverBdBd_footer.findViewById(R.id.listview_foot_progress);	
		// 添加底部视图 必须在setAdapter前
		lvNewBangdan.addFooterView(lvDiscoverBdBd_footer);
		lvNewBangdan.setAdapter(lvDiscoverBdBdAdapter);
		// In the new bangdan list, every click opens BangdanDetailActivity with the same extras as
		// a bang_type 1 click in the all list.
		lvNewBangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(position==0||view==lvDiscoverBdBd_footer) return;
				DiscoverBangdan discoverBangdan = null;
				if(view instanceof TextView){
					discoverBangdan = (DiscoverBangdan)view.getTag();
				}else{
					TextView tv = (TextView)view.findViewById(R.id.discover_bd_title);
					discoverBangdan = (DiscoverBangdan)tv.getTag();		 
				}
				if(discoverBangdan == null)	return;
				Intent intent = new Intent();						
				intent.setClass(view.getContext(),BangdanDetailActivity.class);
				intent.putExtra("id",discoverBangdan.getBangdan_id());
				intent.putExtra("title",discoverBangdan.getBangdan_title());
				String faceURL = discoverBangdan.getBangdan_cover().replace("_100X75", "_490X285");
				intent.putExtra("faceURL",faceURL);
				
				Bangdan bd = new Bangdan();
				bd.setId(discoverBangdan.getBangdan_id());
				bd.setTitle(discoverBangdan.getBangdan_title());
				bd.setImage(discoverBangdan.getBangdan_cover());
				bd.setContent(discoverBangdan.getBangdan_content());
				bd.setTs_create(discoverBangdan.getTs_create());
				bd.setView_num(discoverBangdan.getView_num());
				bd.setFace_file(discoverBangdan.getFace_file());
				bd.setNickname(discoverBangdan.getNickname());
				intent.putExtra("BANGDAN",bd);
				

				int[] location = new int[2];
				ImageView view_bd_cover = (ImageView)view.findViewById(R.id.discover_bd_cover);
				view_bd_cover.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width",view_bd_cover.getWidth());
				intent.putExtra("height",view_bd_cover.getHeight());
				
				view.getContext().startActivity(intent);
				overridePendingTransition(0,0);
			}
	
			
		});
		// Same end-of-list logic as the other lists, for the new bangdan footer, tag and page
		// counter.
		lvNewBangdan.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 下拉刷新
				lvNewBangdan.onScrollStateChanged(view, scrollState);
				
				// 点加载更多
				if(lvDiscoverBdBdData.isEmpty()) return;
				
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if(view.getPositionForView(lvDiscoverBdBd_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				int lvDataState = StringUtils.toInt(lvNewBangdan.getTag());
				if(scrollEnd && lvDataState==1) {
					lvNewBangdan.setTag(2);
					lvDiscoverBdBd_foot_more.setText(R.string.load_ing);
					lvDiscoverBdBd_foot_more.setVisibility(View.VISIBLE);
					lvDiscoverBdBd_foot_progress.setVisibility(View.VISIBLE);
					DiscoverBd_Bd_page++;
					loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_Bd_page, lvDiscoverBdBdHandler, 3);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
				lvNewBangdan.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		 });
		//给下拉刷新控件注册下拉刷新数据事件
		lvNewBangdan.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				DiscoverBd_Bd_page = AppContext.PAGE;
				loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_Bd_page, lvDiscoverBdBdHandler, 2);
			}
		});
		
	}
	
	/**
	 * Resets all three header buttons to unselected, enabled and the unselected text color. It
	 * then marks the button for index as selected and disabled, so it cannot be tapped again,
	 * records it as the current catalog and page, and reloads that list from AppContext.PAGE with
	 * action 1. An index outside 0 to 2 leaves every button reset and loads nothing.
	 */
	private void setDiscoverBdCurPoint(int index) {
		mainHeadAllBtn.setSelected(false);
		mainHeadNewDiscoverBtn.setSelected(false);
		mainHeadNewBangdanBtn.setSelected(false);
		mainHeadAllBtn.setEnabled(true);
		mainHeadNewDiscoverBtn.setEnabled(true);
		mainHeadNewBangdanBtn.setEnabled(true);
			
		mainHeadAllBtn.setTextColor(0xFF7B7A7A);
		mainHeadNewDiscoverBtn.setTextColor(0xFF7B7A7A);
		mainHeadNewBangdanBtn.setTextColor(0xFF7B7A7A);
		
		switch (index) {
		case 0:
			mainHeadAllBtn.setSelected(true);
			mainHeadAllBtn.setEnabled(false);
			mainHeadAllBtn.setTextColor(0xFF5FAFFA);
			curDiscoverBdCatalog = 0;
			mDiscoverBdCurSel = 0;
			DiscoverBd_all_page = AppContext.PAGE;
			
			loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_all_page, lvDiscoverBdAllHandler, 1);
			break;
		case 1:
			mainHeadNewDiscoverBtn.setSelected(true);
			mainHeadNewDiscoverBtn.setEnabled(false);
			mainHeadNewDiscoverBtn.setTextColor(0xFF5FAFFA);
			curDiscoverBdCatalog = 1;
			mDiscoverBdCurSel = 1;

			DiscoverBd_discover_page = AppContext.PAGE;
			
			loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_discover_page, lvDiscoverBdDiscoverHandler, 1);
			break;
		case 2:
			mainHeadNewBangdanBtn.setSelected(true);
			mainHeadNewBangdanBtn.setEnabled(false);
			mainHeadNewBangdanBtn.setTextColor(0xFF5FAFFA);
			curDiscoverBdCatalog = 2;
			mDiscoverBdCurSel = 2;

			DiscoverBd_Bd_page = AppContext.PAGE;
			
			loadLvDiscoverBdData(curDiscoverBdCatalog, DiscoverBd_Bd_page, lvDiscoverBdBdHandler, 1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 线程加载帮单数据
	 * @param catalog 帮单类型
	 * @param pageIndex 页数
	 * @param handler 接收结果的Handler
	 * @param action 动作标识（1初始化、2刷新、3滚动加载）
	 */
	private void loadLvDiscoverBdData(final int catalog, final int pageIndex, final Handler handler, final int action){
		// Each call starts its own thread, so the AppContext request runs off the main thread. The
		// result comes back as a Message whose handleMessage runs on the main thread, because
		// every handler is created there from onCreate.
		new Thread(){
			public void run() {
				// Only action 2 asks AppContext for a refresh; actions 1 and 3 pass isRefresh =
				// false.
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					DiscoverBangdanList discoverbdList = appContext.getDiscoverBangdanList(catalog, pageIndex, isRefresh,city_id);
					msg.obj =  discoverbdList;//把获得的对象放进消息里
					// On success, msg.what carries the list's page size for the handler to compare
					// with pageSize. On an AppException, msg.obj holds the exception and msg.what
					// is -1, which sends the handler down its error branch.
					msg.what = discoverbdList.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = -1;
				}
				// arg1 carries the action and arg2 a catalog code: catalogs 0, 1 and 2 become 25,
				// 26 and 27, the cases the handler switches on. Any other catalog leaves arg2 at
				// its default 0, so a successful result updates no list.
				msg.arg1 = action;// 告知handler当前action
				if(catalog==0){
					msg.arg2=25;
				}else if(catalog==1){
					msg.arg2=26;
				}else if(catalog==2){
					msg.arg2=27;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * listview加载数据
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,
								 final BaseAdapter adapter,
								 final TextView more,
								 final ProgressBar progress,
								 final int pageSize){
		// The handler binds one list view, adapter, footer text, progress bar and page size, but
		// picks the data list to fill from msg.arg2. Which list's data changes therefore depends
		// on the catalog the load was started with.
		return new Handler(){
			public void handleMessage(Message msg) {
				// 找到“没有任何内容”的布局
				LinearLayout LayoutBd_ll_content = (LinearLayout)more.getParent().getParent();
				LinearLayout LayoutBd_ll_nocontent = (LinearLayout)LayoutBd_ll_content.findViewById(R.id.no_content);
				
				// Decides whether notifyDataSetChanged is called once the data list has been
				// updated.
				boolean is_change = true;						
				// 加载失败时msg.obj为AppException，不做列表处理
				if(msg.what >= 0){
					// arg2 picks which data list receives the page; an arg2 outside 25 to 27
					// changes no list.
					switch (msg.arg2) {
					case 25:
						DiscoverBangdanList discoverBdAllList = (DiscoverBangdanList)msg.obj;//得到获得的对象
						// Refresh check: if the list keeps its size and the newest item's id is
						// unchanged, the page is treated as identical and the redraw is skipped. Ids
						// are compared with ==, so this relies on getId() returning a primitive.
						if(msg.arg1 == 2&&discoverBdAllList.getDiscoverBangdanList().size()>0&&lvDiscoverBdAllData.size()==discoverBdAllList.getDiscoverBangdanList().size()){//完全相同
							if(discoverBdAllList.getDiscoverBangdanList().get(0).getId() == lvDiscoverBdAllData.get(0).getId()){
								is_change = false;
							}
						}
						// An initial load (1) or a refresh (2) replaces the list; a scroll load
						// (3) appends the new page to the rows already shown.
						if(msg.arg1 == 1 || msg.arg1 == 2){
							lvDiscoverBdAllData.clear();
						}
						lvDiscoverBdAllData.addAll(discoverBdAllList.getDiscoverBangdanList());
						//不显示底部的白条
						lvAllDiscoverBangdan.setDivider(null);
						break;
					case 26:
						DiscoverBangdanList newDiscoverList = (DiscoverBangdanList)msg.obj;//得到获得的对象
						if(msg.arg1 == 2&&newDiscoverList.getDiscoverBangdanList().size()>0&&lvDiscoverBdDiscoverData.size()==newDiscoverList.getDiscoverBangdanList().size()){//完全相同
							if(newDiscoverList.getDiscoverBangdanList().get(0).getId() == lvDiscoverBdDiscoverData.get(0).getId()){
								is_change = false;
							}
						}
						if(msg.arg1 == 1 || msg.arg1 == 2){
							lvDiscoverBdDiscoverData.clear();
						}
						lvDiscoverBdDiscoverData.addAll(newDiscoverList.getDiscoverBangdanList());
						//不显示底部的白条
						lvNewDiscover.setDivider(null);
						break;
					case 27:
						DiscoverBangdanList newBangdanList = (DiscoverBangdanList)msg.obj;//得到获得的对象
						if(msg.arg1 == 2&&newBangdanList.getDiscoverBangdanList().size()>0&&lvDiscoverBdBdData.size()==newBangdanList.getDiscoverBangdanList().size()){//完全相同
							if(newBangdanList.getDiscoverBangdanList().get(0).getId() == lvDiscoverBdBdData.get(0).getId()){
								is_change = false;
							}
						}
						if(msg.arg1 == 1 || msg.arg1 == 2){
							lvDiscoverBdBdData.clear();
						}
						lvDiscoverBdBdData.addAll(newBangdanList.getDiscoverBangdanList());
						//不显示底部的白条
						lvNewBangdan.setDivider(null);
						break;
					}
				}else{
					((AppException)msg.obj).makeToast(DiscoverBangDanActivity.this);
					// 加载失败时列表保留原有数据: 页数退回到已载入的整页数, 末页已满时可再加载
					int loaded = adapter.getCount();
					if(msg.arg2 == 25){
						DiscoverBd_all_page = loaded/pageSize;
					}else if(msg.arg2 == 26){
						DiscoverBd_discover_page = loaded/pageSize;
					}else if(msg.arg2 == 27){
						DiscoverBd_Bd_page = loaded/pageSize;
					}
					// Worked case with pageSize 10: after a failed scroll load with 20 rows held,
					// the page index becomes 2 and msg.what becomes 10, so the list stays
					// loadable. With 25 rows held, the index becomes 2 and msg.what becomes -1, so
					// the list is marked complete.
					msg.what = loaded%pageSize == 0 ? pageSize : -1;
				}
				// Skipped only for a refresh of the same size whose first item id equals the current
				// first item id. The list data has still been cleared and refilled with as many rows
				// at that point, so the adapter's count stays right.
				if(is_change)
					adapter.notifyDataSetChanged();
				
				// A page shorter than pageSize marks the list as fully loaded: tag 3 stops further
				// scroll loads, and the footer text and progress are hidden. After a failed load,
				// msg.what was set above from the rows the list still holds.
				if(msg.what<pageSize){
					lv.setTag(3);
					//不显示点击加载更多
					more.setText(R.string.load_full);
					progress.setVisibility(ProgressBar.INVISIBLE);
					more.setVisibility(ProgressBar.INVISIBLE);
				}else{
					lv.setTag(1);
					more.setText(R.string.load_more);
				}
				// Only an initial load with a full page shows the footer text and progress. After
				// a refresh or scroll load they keep their current visibility, which the scroll
				// listener has already set for a scroll load.
				if(msg.arg1==1&&msg.what==pageSize){
					//显示点击加载更多
					progress.setVisibility(ProgressBar.VISIBLE);
					more.setVisibility(ProgressBar.VISIBLE);
				}
				
				//判断listview是否取到内容，如果没有，显示‘没有任何内容’
		    	if(adapter.getCount()==0){
		    		LayoutBd_ll_nocontent.setVisibility(View.VISIBLE);
		    	}else{
		    		LayoutBd_ll_nocontent.setVisibility(View.GONE);
		    	}
		    	
				// After a refresh, the pull header closes with the update label plus the current
				// time in MM-dd HH:mm form, and the list returns to its first row.
				if(msg.arg1 == 2){
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lv.setSelection(0);
				}
			}
		};
	}
	
	/**
	 * Header taps map each button id to index 0 to 2 and let setDiscoverBdCurPoint reload that
	 * list, then snap the ScrollLayout to mDiscoverBdCurSel. An unknown id only snaps to the
	 * current page.
	 */
	private View.OnClickListener onDiscoverBdClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.main_head_all_discover_bangdan:// 全部
				DiscoverBangDanActivity.this.setDiscoverBdCurPoint(0); 
				break;
			case R.id.main_head_new_discover:// 最新发现
				DiscoverBangDanActivity.this.setDiscoverBdCurPoint(1); 
				break;
			case R.id.main_head_new_bangdan:// 最新帮单
				DiscoverBangDanActivity.this.setDiscoverBdCurPoint(2); 
				break;					
			}
			DiscoverBangdanScrollLayout.snapToScreen(mDiscoverBdCurSel);
		}
	};	
	
	
}
