/*
 * Shows a paged, filterable list of scenic entries under four drop-down filter menus (category,
 * area, price, order), plus a laid-out grid of tag buttons. Each load runs getSceneryAllList on a
 * background thread and posts the result to lvSceneryAllHandler, with arg1 carrying the action (1
 * initial, 2 refresh, 3 scroll). The handler replaces or appends to lvSceneryAllData, records the
 * list's paging state in the list view's tag, and keeps the menu titles and menu data from the
 * first reply that has them. The filter fields and the page counter sceneryall_page are shared by
 * every load path; picking a filter resets the page and reloads as a refresh. Tag buttons are made
 * by AddButton posting one message per tag to the handler from getLvHandler2, which places them in
 * jd_tese.
 */
package com.obvetec.zby.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewSceneryAllAdapter;
import com.obvetec.zby.adapter.MyAdapterMenu;
import com.obvetec.zby.adapter.MyAdapterMenuWithImg;
import com.obvetec.zby.bean.DropDownMenu;
import com.obvetec.zby.bean.DropDownmMenuWithImg;
import com.obvetec.zby.bean.SceneryAll;
import com.obvetec.zby.bean.SceneryAllList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopMenuActivity extends BaseActivity implements OnClickListener,OnDismissListener{

	private ScrollView jd_tags_lay;//景点特色布局
	private RelativeLayout lvHome;
	private AppContext appContext;//全局
	private SelectDialog selectDialog;//dialog 选择数据
	private LinearLayout ll_topmenu;
	/**
	 * Header cells for the four menus; all four route their clicks to onClick in this class.
	 */
	private RelativeLayout rl_sceney,rl_area,rl_price,rl_rank;
	private TextView sceney_tv,area_tv,price_tv,rank_tv;
	private ImageView menuicon;
	/**
	 * Each triangle is gray while its menu is closed and blue while that menu is the one being
	 * opened.
	 */
	private ImageView sceney_triangle,area_triangle,price_triangle,rank_triangle;
	
	//弹出框
	private PopupWindow popScenery;
	/**
	 * Like popScenery, these are built on first use by the getPop methods and set back to null by
	 * sceneryDefaultState, so the next open builds a new PopupWindow.
	 */
	private PopupWindow popArea;
	private PopupWindow popPrice;
	private PopupWindow popRank;
	
	// 屏幕宽度像素  
	private int screenWidth; 
	// 屏幕高度像素  
	private int screenHeight;
	
	//列表
	private View lvsceneryall_footer;
	/**
	 * The list's tag holds its paging state: 1 means another page may be fetched by scrolling, 2
	 * means a scroll load is in flight, and 3 means the last reply was shorter than
	 * AppContext.PAGE_SIZE.
	 */
	private PullToRefreshListView sceneryAllLV;
	private ListViewSceneryAllAdapter lvSceneryAllAdapter;
	private Handler lvSceneryAllHandler;
	private TextView loading_sceneryall_tv;//查看更多
	/**
	 * have_next_page from the latest reply. At scroll end, 0 shows the load-complete footer and 1
	 * shows the load-more text; 0 also stops further scroll requests.
	 */
	private int sceneryAllHaveNextPage;
	private RelativeLayout error_ntework_layout;//网络错误布局
	private RelativeLayout load_sceneryall_lv_footer_rl;
	
	/**
	 * Category id sent with every load; 0 is the value used at start and after
	 * sceneryDefaultState.
	 */
	private int curSceneryAllCatalog=0;//当前景点分类
	private List<SceneryAll> lvSceneryAllData = new ArrayList<SceneryAll>();//加载景点列表
	
	//数据列表
	private String[][][] menuDataNames=null;
	//数据列表名称
	private String[] menuTypeNames=null;
	
	//景点
	private ListView scenery_dropdown_menu_lv;
	private MyAdapterMenuWithImg adapterScenery;
	/**
	 * Rebuilt from menuDataNames[0] each time the category header is clicked.
	 */
	private List<DropDownmMenuWithImg> SceneryMenuList;
	
	//区域
	private ListView area_dropdown_menu_lv;
	private MyAdapterMenu adapterArea;
	private List<DropDownMenu> AreaMenuList;
	/**
	 * area_id and is_area change only when the chosen area entry carries an all-digit value;
	 * otherwise the previous value is kept.
	 */
	private int area_id=0;
	private int is_area=1;
	
	//价格
	private ListView price_dropdown_menu_lv;
	private MyAdapterMenu adapterPrice;
	private List<DropDownMenu> PriceMenuList;
	private int price_id=0;
	
	//排名
	private ListView rank_dropdown_menu_lv;
	private MyAdapterMenu adapterRank;
	private List<DropDownMenu> RankMenuList;
	/**
	 * Order id sent with every load; it is taken from the chosen rank entry's id.
	 */
	private int order_id=0;
	//标签
	private int all_class=1;
	
	/**
	 * JSON text from the latest non-empty reply: an array of groups, each a JSON array of objects
	 * with name and pinyin.
	 */
	private String home_scene_tags;
	private Button error_refresh,btn_othercontent;
	private LinearLayout nocontent_layout;//没有信息
	private int imaPosition;//选中的景点菜单位置
	/**
	 * Page number for the next request. Refreshes and filter changes set it back to
	 * AppContext.PAGE; each scroll load adds one. The handler compares it with AppContext.PAGE to
	 * drop scroll replies that belong to an older list.
	 */
	private int sceneryall_page = AppContext.PAGE;
	
	private RelativeLayout  jd_tese;
	private Handler AddButtonHandler;
	
	/**
	 * Rows already used by earlier tag groups, at three tags per row; passed to each tag so that
	 * each group starts below the one before it.
	 */
	private int row_number = 0; //已占用的行数
	/**
	 * Running count of tags requested for the current tag layout; reset with row_number.
	 */
	private int tags_number = 0;//已添加的标签总数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_menu);
		
		appContext = (AppContext) getApplication();
		
		// The loading dialog is shown before the first request and dismissed by
		// lvSceneryAllHandler when any reply arrives. Touches outside it are ignored, so the
		// screen stays blocked until then.
		selectDialog = new SelectDialog(this,R.style.dialog);
        Window win = selectDialog.getWindow();
		// A new LayoutParams with x and y at 0 replaces the dialog window's attributes.
		LayoutParams params = new LayoutParams ();
		params.x = 0;//这里控制dialog位置
		params.y = 0;
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);//点击其他地方无效
		selectDialog.show();
		
		// Builds the views, starts the first load and reads the screen size, in that order.
		initHomeListView();
	}
	
	private void initHomeListView() {
		// initSceneryWidgeView must run first: it finds the views and inflates the footer that the
		// handler and list setup use. The first load starts in initSceneryAllHandler before the
		// list view is set up. That is workable because the reply is handled on the main thread
		// only after onCreate returns.
		initSceneryWidgeView();
		initSceneryAllHandler();
		initSceneryAllListView();
		initScreenWidth();
	}
	
	/**
	 * 加载景点列表数据action
	 * @param catalog 景点分类ID
	 * @param pageIndex
	 * @param area_id
	 * @param is_area
	 * @param price_id
	 * @param order_id
	 * @param all_class
	 * @param handler
	 * @param action 1初始化 2刷新 3滚动加载
	 */
	private void loadLvSceneryAllData(final int catalog,final int pageIndex,final int area_id,
			final int is_area,final int price_id,final int order_id,final int all_class,
			final Handler handler, final int action){
		// Runs the network call off the UI thread. On success, msg.what is the reply's page size,
		// so an empty page gives 0. On AppException, what is -1 and obj is the exception. Only
		// action 2 asks for a refresh.
		new Thread(){
			@Override
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					SceneryAllList list = appContext.getSceneryAllList(catalog, pageIndex, isRefresh
							, area_id, is_area, price_id, order_id, all_class, 2);
					msg.obj = list;
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
					msg.what = -1;
				}
				// arg1 carries the action so the handler knows whether to replace or append.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * 加载列表数据handler
	 */
	private void initSceneryAllHandler() {
		lvSceneryAllHandler = new Handler(){
			// Runs on the main thread for every load reply and decides which of the list, the
			// error layout or the no-content layout is shown.
			public void handleMessage(Message msg) {
				// A scroll reply that comes after a refresh or filter change (page back at 1)
				// belongs to the old list, so it is dropped.
				if(msg.arg1 == 3 && sceneryall_page == AppContext.PAGE)
					return;
				selectDialog.dismiss();//关闭dialog
				//show List
				sceneryAllLV.setVisibility(View.VISIBLE);
				
				//隐藏
				error_ntework_layout.setVisibility(View.GONE);
				nocontent_layout.setVisibility(View.GONE);//隐藏掉没有信息
				if(msg.arg1 == 2){
					// After a pull refresh, the header gets the update label plus the current time
					// as MM-dd HH:mm, and the list jumps to the top.
					sceneryAllLV.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					sceneryAllLV.setSelection(0);
				}
				Log.d("lph", "msg.what: "+msg.what);
				// An error hides both footer states as well as the list, leaving only the error
				// layout with its retry button.
				if(msg.what == -1){//加载出错
					sceneryAllLV.setVisibility(View.GONE);
					loading_sceneryall_tv.setVisibility(View.GONE);
					load_sceneryall_lv_footer_rl.setVisibility(View.GONE);
					error_ntework_layout.setVisibility(View.VISIBLE);
				}else if(msg.what == 0){
					sceneryAllLV.setVisibility(View.GONE);
					loading_sceneryall_tv.setVisibility(View.GONE);
					load_sceneryall_lv_footer_rl.setVisibility(View.GONE);
					nocontent_layout.setVisibility(View.VISIBLE);
				}else {
					// Any positive what means a SceneryAllList came back in obj.
					SceneryAllList tlist = (SceneryAllList)msg.obj;
					sceneryAllHaveNextPage = tlist.getHave_next_page();
					//从列表数据取菜单
					if(menuTypeNames == null  &&  tlist.getMenuTypeNames()!=null && tlist.getMenuTypeNames().length>=4){//判断menuTypeNames为空且返回的菜单名称不为空时
						menuTypeNames = tlist.getMenuTypeNames();
						//菜单显示数据
						sceney_tv.setText(menuTypeNames[0]);
						area_tv.setText(menuTypeNames[1]);
						price_tv.setText(menuTypeNames[2]);
						rank_tv.setText(menuTypeNames[3]);
					}
					// Menu data is also captured once. Until it is set, onClick ignores header
					// taps.
					if(menuDataNames == null  &&  tlist.getMenuDataNames()!=null){//判断数据列表是为空且menuDataNames不为空时
						menuDataNames = tlist.getMenuDataNames();
					}
					// Actions 1 and 2 replace the list; action 3 appends the new page to it.
					if(msg.arg1 == 1 || msg.arg1 == 2)
						lvSceneryAllData.clear();//先清空在添加
					lvSceneryAllData.addAll(tlist.getSceneryAllList());
					lvSceneryAllAdapter.notifyDataSetChanged();
					if(lvSceneryAllData.size() == 0){
						sceneryAllLV.setVisibility(View.GONE);
						error_ntework_layout.setVisibility(View.GONE);
						nocontent_layout.setVisibility(View.GONE);
					}else {
						//listview 状态
						if(msg.what < AppContext.PAGE_SIZE){
							sceneryAllLV.setTag(3);
						}else{
							sceneryAllLV.setTag(1);
						}
						//数据刷新完毕恢复不可点击状态	
						if(msg.arg1 == 1){
							selectDialog.dismiss();						
						}
						
						// 精选显示部分
						home_scene_tags = tlist.getScene_tags();// 获取标签数据
						// The tag area is rebuilt on every non-empty successful reply. Old
						// children are removed and both counters reset first, so tags do not pile
						// up across refreshes.
						if (!StringUtils.isEmpty(home_scene_tags)) {
							if (jd_tese.getChildCount() > 0) {
								jd_tese.removeViewsInLayout(0,
										jd_tese.getChildCount());
							}
							row_number = 0;
							tags_number = 0;
							try {

								// Each element of the outer array is read as a string and parsed
								// again as the group's own array.
								JSONArray tags_jsonArray = new JSONArray(home_scene_tags);
								if (tags_jsonArray.length() > 0) 
								{
									for (int i = 0; i < tags_jsonArray.length(); i++) {
										JSONArray group_tags = new JSONArray(
												tags_jsonArray.getString(i));
										if (group_tags.length() > 0) {
											for (int j = 0; j < group_tags.length(); j++) {
												// row_number is read at call time, so every tag of a
												// group gets the same row offset. The offset only
												// moves after the whole group has been requested.
												AddButton(
														group_tags.getJSONObject(j)
																.getString(
																		"name"),
														group_tags.getJSONObject(j)
																.getString(
																		"pinyin"),
														AddButtonHandler, i, j,
														row_number,
														home_scene_tags);
											}
											// A group uses ceil(n/3) rows. With groups of 7 and 4
											// tags, the first gets offset 0 and uses 3 rows, the
											// second gets offset 3, and row_number ends at 5.
											row_number = (int) Math
													.ceil((group_tags.length() / 3.0f))
													+ row_number;
											tags_number = group_tags.length()  + tags_number;
										}

									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				}
			}
		};
		// The first load always starts from AppContext.PAGE with action 1.
		sceneryall_page = AppContext.PAGE;
		this.loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler, 1);
	}
	
	/**
	 * 初始化列表数据
	 */
	private void initSceneryAllListView(){
		sceneryAllLV = (PullToRefreshListView)findViewById(R.id.sceneryall_listview);
		lvSceneryAllAdapter = new ListViewSceneryAllAdapter(this, lvSceneryAllData, R.layout.cell_scenery_ticket_item);
		sceneryAllLV.addFooterView(lvsceneryall_footer);//添加底部视图，必须在设置适配器之前添加
		sceneryAllLV.setAdapter(lvSceneryAllAdapter);
		// Both scroll callbacks are forwarded to sceneryAllLV first, so its own pull-to-refresh
		// handling still sees every event.
		sceneryAllLV.setOnScrollListener(new AbsListView.OnScrollListener() {//滚动条监听
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				sceneryAllLV.onScrollStateChanged(view, scrollState);
				
				//数据为空时，不进行处理
				if(lvSceneryAllData.isEmpty())
					return;
				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end of the list is reached when the footer is the last visible row. Any
					// exception from the lookup leaves scrollEnd false.
					if(view.getPositionForView(lvsceneryall_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}
				
				//滚动到底部
				if(scrollEnd && sceneryAllHaveNextPage == 0){
					loading_sceneryall_tv.setVisibility(View.GONE);
					load_sceneryall_lv_footer_rl.setVisibility(View.VISIBLE);
					Toast.makeText(TopMenuActivity.this, sceneryAllHaveNextPage+"", Toast.LENGTH_SHORT).show();
				}else if(scrollEnd && sceneryAllHaveNextPage == 1){
					Toast.makeText(TopMenuActivity.this, sceneryall_page+"", Toast.LENGTH_SHORT).show();
					load_sceneryall_lv_footer_rl.setVisibility(View.GONE);
					loading_sceneryall_tv.setVisibility(View.VISIBLE);
				}
				// Only state 1 starts a scroll load. Setting the tag to 2 first blocks repeated
				// loads while this one is in flight, until the reply sets the tag to 1 or 3. The
				// page is raised before the request, so page PAGE becomes PAGE+1 and is fetched
				// with action 3.
				int lvDataState = StringUtils.toInt(sceneryAllLV.getTag());
				if(scrollEnd && lvDataState == 1){
					sceneryAllLV.setTag(2);
					sceneryall_page++;
					if(sceneryAllHaveNextPage!=0){
						loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler, 3);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				sceneryAllLV.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		sceneryAllLV.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {//刷新监听
			@Override
			public void onRefresh() {
				// A pull refresh restarts from the first page with action 2, so the reply replaces
				// the list.
				sceneryall_page = AppContext.PAGE;
				loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler, 2);
			}
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void initSceneryWidgeView(){
		lvHome = (RelativeLayout)findViewById(R.id.lv_home);
		jd_tags_lay = (ScrollView)findViewById(R.id.jd_tags);
		jd_tese = (RelativeLayout)this.findViewById(R.id.jd_tags_tese);// 精选部分
		// Binds the tag-button handler to jd_tese, so every button it builds is added to that
		// layout.
		AddButtonHandler = getLvHandler2(jd_tese);
		ll_topmenu = (LinearLayout)findViewById(R.id.ll_topmenu);
		rl_sceney = (RelativeLayout)findViewById(R.id.rl_sceney);
		rl_area = (RelativeLayout)findViewById(R.id.rl_area);
		rl_price = (RelativeLayout)findViewById(R.id.rl_price);
		rl_rank = (RelativeLayout)findViewById(R.id.rl_rank);
		sceney_tv = (TextView)findViewById(R.id.sceney_tv);
		area_tv = (TextView)findViewById(R.id.area_tv);
		price_tv = (TextView)findViewById(R.id.price_tv);
		rank_tv = (TextView)findViewById(R.id.rank_tv);
		menuicon = (ImageView)findViewById(R.id.menuicon);
		sceney_triangle = (ImageView)findViewById(R.id.sceney_triangle);
		area_triangle = (ImageView)findViewById(R.id.area_triangle);
		price_triangle = (ImageView)findViewById(R.id.price_triangle);
		rank_triangle = (ImageView)findViewById(R.id.rank_triangle);
		
		rl_sceney .setOnClickListener(this);
		rl_area .setOnClickListener(this);
		rl_price .setOnClickListener(this);
		rl_rank.setOnClickListener(this);
		//创建"查看更多" footer
		lvsceneryall_footer = getLayoutInflater().inflate(R.layout.load_complete_lv_footer, null);
		loading_sceneryall_tv = (TextView)lvsceneryall_footer.findViewById(R.id.loading_tv);
		load_sceneryall_lv_footer_rl = (RelativeLayout)lvsceneryall_footer.findViewById(R.id.load_complete_rl);
		
		error_ntework_layout = (RelativeLayout)findViewById(R.id.error_ntework_layout_new);
		error_refresh = (Button)findViewById(R.id.error_refresh);
		nocontent_layout = (LinearLayout)findViewById(R.id.nocontent_layout);
		btn_othercontent = (Button)findViewById(R.id.btn_othercontent);
		
		error_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				error_ntework_layout.setVisibility(View.INVISIBLE);
				selectDialog.show();
				// A retry reloads page 1 with the current filters as a refresh, so the list is
				// replaced rather than appended.
				sceneryall_page = AppContext.PAGE;
				loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler, 2);
				
			}
		});
		// Resets every filter and the page through sceneryDefaultState, then reloads as a refresh.
		btn_othercontent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				nocontent_layout.setVisibility(View.INVISIBLE);
				selectDialog.show();
				//设置默认状态
				sceneryDefaultState();
				
				loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler, 2);
				sceneryAllLV.setSelection(0);//跳转到第一行
			}
		});
	}
	
	
	/**set scenery menu & 数据默认状态
	 * 
	 */
	private void sceneryDefaultState() {
		// Restores the filter values used by the first load. Header texts go back to the first
		// four titles only if they have already arrived.
		sceneryall_page = AppContext.PAGE;
		curSceneryAllCatalog = 0;
		area_id = 0;
		is_area = 1;
		price_id = 0;
		order_id = 0;
		//菜单显示数据
		if(menuTypeNames != null){
			sceney_tv.setText(menuTypeNames[0]);
			menuicon.setImageResource(R.drawable.index);
			area_tv.setText(menuTypeNames[1]);
			price_tv.setText(menuTypeNames[2]);
			rank_tv.setText(menuTypeNames[3]);
		}
		//菜单颜色&图标默认颜色
		menuTextColor();
		triangleShowGray();
		
		//弹出框重新创建
		popScenery = null;
		popArea = null;
		popPrice = null;
		popRank = null;
	}
	
	
	/**初始化景点数据
	 * 
	 */
	private void initSceneryList(){
		// Each row of menuDataNames[0] holds the id at index 0 and the name at index 1. The icon
		// is picked by matching the name against fixed labels; a name that matches none gets no
		// setImage call.
		SceneryMenuList = new ArrayList<DropDownmMenuWithImg>();
		for(int i=0;i<menuDataNames[0].length;i++){
			DropDownmMenuWithImg dropDownmMenuWithImg = new DropDownmMenuWithImg();
			if("全部".equals(menuDataNames[0][i][1])){
				dropDownmMenuWithImg.setImage(R.drawable.index);
			}else if ("休闲去处".equals(menuDataNames[0][i][1])) {
				dropDownmMenuWithImg.setImage(R.drawable.relax);
			}else if ("旅游景点".equals(menuDataNames[0][i][1])) {
				dropDownmMenuWithImg.setImage(R.drawable.senic);
			}else if ("温泉".equals(menuDataNames[0][i][1])) {
				dropDownmMenuWithImg.setImage(R.drawable.swim);
			}else if ("农家乐".equals(menuDataNames[0][i][1])) {
				dropDownmMenuWithImg.setImage(R.drawable.ddfarm);
			}else if ("爬山".equals(menuDataNames[0][i][1])) {
				dropDownmMenuWithImg.setImage(R.drawable.climb);
			}else if ("公园".equals(menuDataNames[0][i][1])) {
				dropDownmMenuWithImg.setImage(R.drawable.park);
			}else if ("海滩".equals(menuDataNames[0][i][1])) {
				dropDownmMenuWithImg.setImage(R.drawable.beach);
			}else if ("古迹".equals(menuDataNames[0][i][1])) {
				dropDownmMenuWithImg.setImage(R.drawable.structural);
			}
			
			dropDownmMenuWithImg.setId(menuDataNames[0][i][0]);
			dropDownmMenuWithImg.setName(menuDataNames[0][i][1]);
			SceneryMenuList.add(dropDownmMenuWithImg);
		}
	}
	
	/**初始化区域数据
	 * 
	 */
	private void initAreaList(){
		// Area rows are read at indexes 0, 1, 3 and 4, so each row needs at least five entries.
		AreaMenuList = new ArrayList<DropDownMenu>();
		for(int i=0;i<menuDataNames[1].length;i++){
			DropDownMenu dropDownMenu = new DropDownMenu();
			if(!"".equals(menuDataNames[1][i][0]) || !"null".equals(menuDataNames[1][i][0])){
				dropDownMenu.setId(menuDataNames[1][i][0]);
			}
			dropDownMenu.setName(menuDataNames[1][i][1]);
			if(!"".equals(menuDataNames[1][i][3]) || !"null".equals(menuDataNames[1][i][3])){
				dropDownMenu.setIs_area(menuDataNames[1][i][3]);
			}
			if(!"".equals(menuDataNames[1][i][4]) || !"null".equals(menuDataNames[1][i][4])){
				dropDownMenu.setHidden_index(menuDataNames[1][i][4]);
			}
			AreaMenuList.add(dropDownMenu);
		}
	}
	
	/**初始化价格数据
	 * 
	 */
	private void initPriceList(){
		// Price rows supply an id at index 0 and a display name at index 1.
		PriceMenuList = new ArrayList<DropDownMenu>();
		for(int i=0;i<menuDataNames[2].length;i++){
			DropDownMenu dropDownMenu = new DropDownMenu();
			dropDownMenu.setId(menuDataNames[2][i][0]);
			dropDownMenu.setName(menuDataNames[2][i][1]);
			PriceMenuList.add(dropDownMenu);
		}
	}
	
	/**初始化排行数据
	 * 
	 */
	private void initRankList(){
		// Rank rows use the same id and name layout as the price rows.
		RankMenuList = new ArrayList<DropDownMenu>();
		for(int i=0;i<menuDataNames[3].length;i++){
			DropDownMenu dropDownMenu = new DropDownMenu();
			dropDownMenu.setId(menuDataNames[3][i][0]);
			dropDownMenu.setName(menuDataNames[3][i][1]);
			RankMenuList.add(dropDownMenu);
		}
	}
	
	/**获取屏幕的宽高 
	 * 
	 */
	private void initScreenWidth(){
		DisplayMetrics dm = new DisplayMetrics();  
		// The metrics from resources replace the new object. The width and height become the size
		// of every popup window.
		dm = getResources().getDisplayMetrics();  
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;  
	}
	
	/**
	 * Restores the unselected text color on all four headers before one is highlighted.
	 */
	private void menuTextColor(){
		sceney_tv.setTextColor(0xff666666);
		area_tv.setTextColor(0xff666666);
		price_tv.setTextColor(0xff666666);
		rank_tv.setTextColor(0xff666666);
	}
	
	private void triangleShowGray(){
		sceney_triangle.setImageResource(R.drawable.triangle_gray);
		area_triangle.setImageResource(R.drawable.triangle_gray);
		price_triangle.setImageResource(R.drawable.triangle_gray);
		rank_triangle.setImageResource(R.drawable.triangle_gray);
	}
	
	@Override
	public void onClick(View v) {
		// The menus are built from the first page's menu data; until it has arrived there is none.
		if (menuDataNames == null)
			return;
		// Each case grays all four headers, highlights the tapped one, rebuilds its list from
		// menuDataNames, and then gets or builds its popup before showing it under ll_topmenu.
		switch (v.getId()) {
		case R.id.rl_sceney:
			triangleShowGray();
			sceney_triangle.setImageResource(R.drawable.triangle_blue);
			menuTextColor(); 
			sceney_tv.setTextColor(0xff01b0fb);
			
			initSceneryList();
			getPopScenery();//显示景点
			popScenery.showAsDropDown(ll_topmenu);
			break;
		
		case R.id.rl_area:
			triangleShowGray();
			area_triangle.setImageResource(R.drawable.triangle_blue);
			menuTextColor(); 
			area_tv.setTextColor(0xff01b0fb);
			
			initAreaList();
			getPopArea();//显示区域
			popArea.showAsDropDown(ll_topmenu);
			break;
			
		case R.id.rl_price:
			triangleShowGray();
			price_triangle.setImageResource(R.drawable.triangle_blue);
			menuTextColor(); 
			price_tv.setTextColor(0xff01b0fb);
			
			initPriceList();
			getPopPrice();//显示价格
			popPrice.showAsDropDown(ll_topmenu);
			break;
			
		case R.id.rl_rank:
			triangleShowGray();
			rank_triangle.setImageResource(R.drawable.triangle_blue);
			menuTextColor(); 
			rank_tv.setTextColor(0xff01b0fb);
			
			initRankList();
			getPopRank();//显示排名
			popRank.showAsDropDown(ll_topmenu);
			break;
		}
	}

	@Override
	public void onDismiss() {
	}
	
	/**
	 * get景点pop
	 */
	private void getPopScenery() {
		// An existing popup is dismissed so the caller's showAsDropDown shows it again; a new one
		// is built only when the field is null.
		if (popScenery != null) {
			popScenery.dismiss();
		}else {
			initPopScenery();
		}
	}

	/**
	 * get区域pop
	 */
	private void getPopArea() {
		if (popArea != null) {
			popArea.dismiss();
		}else {
			initPopArea();
		}
	}

	/**
	 * get价格pop
	 */
	private void getPopPrice() {
		if (popPrice != null) {
			popPrice.dismiss();
		}else {
			initPopPrice();
		}
	}

	/**
	 * get排名pop
	 */
	private void getPopRank() {
		if (popRank != null) {
			popRank.dismiss();
		}else {
			initPopRank();
		}
	}
	
	/**
	 * 初始化景点弹出框，按钮
	 */
	protected void initPopScenery() {
		// The popup covers the whole screen with the measured size and takes focus, so the back
		// key reaches the view's key listener.
		View popSceneryView = getLayoutInflater().inflate(R.layout.popsceneryview, null, false);
		popSceneryView.setFocusable(true);
		popSceneryView.setFocusableInTouchMode(true);
		/*菜单项弹出窗实现*/
		popScenery = new PopupWindow(popSceneryView,
				screenWidth, screenHeight, true);
		popScenery.setFocusable(true);//设置popwindow获取焦点
		
		//监听菜单的回退事件（返回键事件监听）
		popSceneryView.setOnKeyListener(new View.OnKeyListener(){
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Back closes the popup and resets this header to its unselected look. Returning
				// true consumes the key so the activity does not also handle it.
				if(keyCode==KeyEvent.KEYCODE_BACK){
					popScenery.dismiss();
					sceney_tv.setTextColor(0xff666666);
					sceney_triangle.setImageResource(R.drawable.triangle_gray);
			
					//关闭事件
					flag =  true;
				}
				return flag;
			}
		});
		
		//为PopupWindow设置一个动画
		popScenery.setAnimationStyle(R.style.PopupAnimation);  
		
		//点击外部poppuwindow消失
		popSceneryView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that reaches the popup's root view closes it. Returning false lets the
				// event carry on.
				if(popScenery != null && popScenery.isShowing()){
					popScenery.dismiss();
					sceney_tv.setTextColor(0xff666666);
					sceney_triangle.setImageResource(R.drawable.triangle_gray);
				}
				return false;
			}
		});
		
		//加载景点菜单项
		scenery_dropdown_menu_lv = (ListView)popSceneryView.findViewById(R.id.scenery_dropdown_menu_lv);
		adapterScenery = new MyAdapterMenuWithImg(TopMenuActivity.this, SceneryMenuList);
		scenery_dropdown_menu_lv.setAdapter(adapterScenery);
		scenery_dropdown_menu_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				adapterScenery.setSelectItem(position);
				imaPosition = position;
				adapterScenery.notifyDataSetChanged();
				
				String name = SceneryMenuList.get(position).getName();
				int img = SceneryMenuList.get(position).getImage();
				setHeadText(1, name, img);//设置标题
				// The category id must parse as an int; a non-numeric id throws
				// NumberFormatException here.
				curSceneryAllCatalog = Integer.valueOf(SceneryMenuList.get(position).getId());
				Toast.makeText(TopMenuActivity.this, curSceneryAllCatalog+"", Toast.LENGTH_SHORT).show();
				
				//刷新数据
				sceneryall_page = AppContext.PAGE;
				loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler, 2);
				loading_sceneryall_tv.setVisibility(View.GONE);
				sceneryAllLV.setSelection(0);//跳转到第一
				popScenery.dismiss();
				sceney_tv.setTextColor(0xff666666);
				sceney_triangle.setImageResource(R.drawable.triangle_gray);
		
			}
		});
	}
	
	/**
	 * 初始化区域弹出框，按钮
	 */
	protected void initPopArea() {
		View popAreaView = getLayoutInflater().inflate(R.layout.popareaview, null, false);
		popAreaView.setFocusable(true);
		popAreaView.setFocusableInTouchMode(true);
		/*菜单项弹出窗实现*/
		popArea = new PopupWindow(popAreaView,
				screenWidth, screenHeight, true);
		
		popArea.setFocusable(true);//设置popwindow获取焦点
		
		//监听菜单的回退事件（返回键事件监听）
		popAreaView.setOnKeyListener(new View.OnKeyListener(){
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if(keyCode==KeyEvent.KEYCODE_BACK){
					popArea.dismiss();
					area_tv.setTextColor(0xff666666);
					area_triangle.setImageResource(R.drawable.triangle_gray);
		
					//关闭事件
					flag =  true;
				}
				return flag;
			}
		});
		
		//為PopupWindow設置一個動畫
		popArea.setAnimationStyle(R.style.PopupAnimation); 
		
		//点击外部poppuwindow消失
		popAreaView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popArea != null && popArea.isShowing()){
					popArea.dismiss();
					area_tv.setTextColor(0xff666666);
					area_triangle.setImageResource(R.drawable.triangle_gray);
				}
				return false;
			}
		});
		
		//加载区域菜单项
		area_dropdown_menu_lv = (ListView)popAreaView.findViewById(R.id.area_dropdown_menu_lv);
		adapterArea = new MyAdapterMenu(TopMenuActivity.this, AreaMenuList);
		area_dropdown_menu_lv.setAdapter(adapterArea);
		area_dropdown_menu_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				adapterArea.setSelectItem(position);
				
				String name = AreaMenuList.get(position).getName();//区域名称
				setHeadText(2, name, 0);//保存标题
				// The area id is used only when it is non-empty, not the text null, and all
				// digits. For example "12" sets area_id to 12, while "" or "a1" leaves the old
				// value in place.
				if(("".equals(AreaMenuList.get(position).getId()) || "null".equals(AreaMenuList.get(position).getId())) || !AreaMenuList.get(position).getId().matches("[0-9]+")){
					//不处理
				}else {
					area_id = Integer.valueOf(AreaMenuList.get(position).getId());//保存区域id
				}
				
				// is_area follows the same rule, so a row without a numeric value keeps the
				// previous is_area.
				if(("".equals(AreaMenuList.get(position).getIs_area()) || "null".equals(AreaMenuList.get(position).getIs_area())) || !AreaMenuList.get(position).getIs_area().matches("[0-9]+")){
					//不处理
				}else {
					is_area = Integer.valueOf(AreaMenuList.get(position).getIs_area());
				}
				Toast.makeText(TopMenuActivity.this, area_id+"_"+is_area, Toast.LENGTH_SHORT).show();
				//刷新数据
				sceneryall_page = AppContext.PAGE;
				loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler, 2);
				loading_sceneryall_tv.setVisibility(View.GONE);
				sceneryAllLV.setSelection(0);//跳转到第一
				popArea.dismiss();
				area_tv.setTextColor(0xff666666);
				area_triangle.setImageResource(R.drawable.triangle_gray);
		
			}
		});
	}
	
	/**
	 * 初始化价格弹出框，按钮
	 */
	protected void initPopPrice() {
		View popPriceView = getLayoutInflater().inflate(R.layout.poppriceview, null, false);
		popPriceView.setFocusable(true);
		popPriceView.setFocusableInTouchMode(true);
		/*菜单项弹出窗实现*/
		popPrice = new PopupWindow(popPriceView,
				screenWidth, screenHeight, true);
		popPrice.setFocusable(true);//设置popwindow获取焦点
		
		//监听菜单的回退事件（返回键事件监听）
		popPriceView.setOnKeyListener(new View.OnKeyListener(){
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if(keyCode==KeyEvent.KEYCODE_BACK){
					popPrice.dismiss();
					price_tv.setTextColor(0xff666666);
					price_triangle.setImageResource(R.drawable.triangle_gray);
		
					//关闭事件
					flag =  true;
				}
				return flag;
			}
		});
		
		//為PopupWindow設置一個動畫
		popPrice.setAnimationStyle(R.style.PopupAnimation); 
		
		//点击外部poppuwindow消失
		popPriceView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popPrice != null && popPrice.isShowing()){
					popPrice.dismiss();
					price_tv.setTextColor(0xff666666);
					price_triangle.setImageResource(R.drawable.triangle_gray);
				}
				return false;
			}
		});
		
		//加载价格菜单项
		price_dropdown_menu_lv = (ListView)popPriceView.findViewById(R.id.price_dropdown_menu_lv);
		adapterPrice = new MyAdapterMenu(TopMenuActivity.this, PriceMenuList);
		price_dropdown_menu_lv.setAdapter(adapterPrice);
		price_dropdown_menu_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				adapterPrice.setSelectItem(position);
				
				String name = PriceMenuList.get(position).getName();//价格名称
				setHeadText(3, name, 0);//保存标题
				// The price id must parse as an int, or Integer.valueOf throws.
				price_id = Integer.valueOf(PriceMenuList.get(position).getId());//保存价格id
				Toast.makeText(TopMenuActivity.this, price_id+"", Toast.LENGTH_SHORT).show();
				//刷新数据
				sceneryall_page = AppContext.PAGE;
				loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler, 2);
				loading_sceneryall_tv.setVisibility(View.GONE);
				sceneryAllLV.setSelection(0);//跳转到第一
				popPrice.dismiss();
				price_tv.setTextColor(0xff666666);
				price_triangle.setImageResource(R.drawable.triangle_gray);
				
			}
		});
	}
	
	/**
	 * 初始化排名弹出框，按钮
	 */
	protected void initPopRank() {
		View popRankView = getLayoutInflater().inflate(R.layout.poprankview, null, false);
		popRankView.setFocusable(true);
		popRankView.setFocusableInTouchMode(true);
		/*菜单项弹出窗实现*/
		popRank = new PopupWindow(popRankView,
				screenWidth, screenHeight, true);
		
		popRank.setFocusable(true);//设置popwindow获取焦点
		
		//监听菜单的回退事件（返回键事件监听）
		popRankView.setOnKeyListener(new View.OnKeyListener(){
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if(keyCode==KeyEvent.KEYCODE_BACK){
					popRank.dismiss();
					rank_tv.setTextColor(0xff666666);
					rank_triangle.setImageResource(R.drawable.triangle_gray);
		
					//关闭事件
					flag =  true;
				}
				return flag;
			}
		});
		
		//為PopupWindow設置一個動畫
		popRank.setAnimationStyle(R.style.PopupAnimation); 
		
		//点击外部poppuwindow消失
		popRankView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(popRank != null && popRank.isShowing()){
					popRank.dismiss();
					rank_tv.setTextColor(0xff666666);
					rank_triangle.setImageResource(R.drawable.triangle_gray);
				}
				return false;
			}
		});
		
		//加载排名菜单项
		rank_dropdown_menu_lv = (ListView)popRankView.findViewById(R.id.rank_dropdown_menu_lv);
		adapterRank = new MyAdapterMenu(TopMenuActivity.this, RankMenuList);
		rank_dropdown_menu_lv.setAdapter(adapterRank);
		rank_dropdown_menu_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				adapterRank.setSelectItem(position);
				
				String name = RankMenuList.get(position).getName();//排名名称
				setHeadText(4, name, 0);//保存标题
				// The order id must parse as an int, or Integer.valueOf throws.
				order_id = Integer.valueOf(RankMenuList.get(position).getId());//保存排序id
				Toast.makeText(TopMenuActivity.this, order_id+"", Toast.LENGTH_SHORT).show();
				//刷新数据
				sceneryall_page = AppContext.PAGE;
				loadLvSceneryAllData(curSceneryAllCatalog,sceneryall_page,area_id,is_area,price_id,order_id,all_class,lvSceneryAllHandler, 2);
				loading_sceneryall_tv.setVisibility(View.GONE);
				sceneryAllLV.setSelection(0);//跳转到第一
				popRank.dismiss();
				rank_tv.setTextColor(0xff666666);
				rank_triangle.setImageResource(R.drawable.triangle_gray);
				
			}
		});
	}
	
	
	/**
	 * 设置不同角标的文字以及图标
	 * @param idx 1景点 2区域 3价格 4排名
	 * @param text 
	 * @param image 
	 */
	private void setHeadText(int idx, String text , int image){
		// Only idx 1 also sets the icon, so the image argument is ignored for 2 to 4. Any other
		// idx changes nothing.
		switch (idx) {
		case 1://景点
			sceney_tv.setText(text);
			menuicon.setImageResource(image);
			break;
		case 2://区域
			area_tv.setText(text);
			break;
		case 3://价格
			price_tv.setText(text);
			break;
		case 4://排名
			rank_tv.setText(text);
			break;

		default:
			break;
		}
	
	}
	
	/**
	 * Message what 1 clears the layout. Any other what builds one tag button from the JSONObject
	 * in obj, using name, i (group), j (position in group) and length (rows used by earlier
	 * groups).
	 */
	private Handler getLvHandler2(final RelativeLayout view) {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (view.getChildCount() > 0) {
						view.removeViewsInLayout(0, view.getChildCount());
					}
				} else {
					JSONObject obj = (JSONObject) msg.obj;
					final Button sc_tagnames = new Button(appContext);
					int i = 0;
					int j = 0;
					int length = 0;
					try {

						sc_tagnames.setText(obj.getString("name"));
						i = obj.getInt("i");
						j = obj.getInt("j");
						length = obj.getInt("length");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					WindowManager wm = (WindowManager) appContext
							.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// Three buttons share the width left after 150 pixels. With width 1080, each
					// button is 930/3 = 310 pixels wide.
					int button_width = (int) Math.ceil((width - 150) / 3);
					int tag_geight = 30;
					// Integer division already truncates, so han is the row within the group and
					// yushu the column. For j = 4, han is 1 and yushu is 1.
					int han = (int) Math.ceil(j / 3);
					int yushu = (int) Math.ceil(j % 3);

					// 布局图片
					if (j == 0) {
						ImageView tag_img = new ImageView(appContext);
						if (i == 0) {
							tag_img.setImageResource(R.drawable.jd_tese);
						} else if (i == 1) {
							tag_img.setImageResource(R.drawable.jd_aiqu);
						} else if (i == 2) {
							tag_img.setImageResource(R.drawable.jd_xiuxianchu);
						} else if (i == 3) {
							tag_img.setImageResource(R.drawable.jd_fujin);
						}
						RelativeLayout.LayoutParams btParams_img = new RelativeLayout.LayoutParams(
								120, 100);

						btParams_img.leftMargin = 0;
						// Group 1 with 3 earlier rows gets an image top of 1*30 + 3*130 = 420.
						btParams_img.topMargin = i * tag_geight + length * 130;
						view.addView(tag_img, btParams_img);

					}

					RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
							button_width, 100);

					sc_tagnames.setBackgroundResource(R.drawable.button_color);
					sc_tagnames.setGravity(Gravity.CENTER);
					sc_tagnames.setTextSize(11);
					sc_tagnames.setTextColor(0xff4a4949);
					// Column 0 starts at 100. Other columns add the button widths plus a 20 pixel
					// gap each. With a width of 310, column 2 starts at 620 + 100 + 40 = 760.
					if (yushu > 0) {
						btParams.leftMargin = ((yushu * button_width) + 100)
								+ yushu * 20;
					} else {
						btParams.leftMargin = (yushu * button_width) + 100;
					}
					// For i = 1, j = 4 and length 3, the top is 30 + (1 + 3)*130 = 550, which is
					// one row under that group's image.
					btParams.topMargin = i * tag_geight + (han + length) * 130;
					view.addView(sc_tagnames, btParams);

					sc_tagnames.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							try {
								// Passes the tag's pinyin and the full tag JSON text to UIHelper,
								// then hides the tag area and shows lvHome.
								UIHelper.showTagNameRedirect(view.getContext(),obj.getString("pinyin"),obj.getString("scene_tags"));
								jd_tese.setVisibility(View.GONE);
								lvHome.setVisibility(View.VISIBLE);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				}
			}

			private Resources getResources() {
				return null;
			}
		};
	}

	/**
	 * Packs one tag's fields into a JSONObject and posts it with what 2 on a new thread, so the
	 * handler builds the button on the main thread. Each tag has its own thread, so arrival order
	 * can vary; placement depends only on i, j and length, not on that order.
	 */
	private void AddButton(final String name, final String pinyin, final Handler handler, final int i, final int j, final int length, final String scene_tags) {

		new Thread() {
			@Override
			public void run() {

				JSONObject object = new JSONObject();
				try {
					object.put("name", name);
					object.put("pinyin", pinyin);
					// scene_tags is the whole tag JSON text, and the button's click handler later
					// passes it on.
					object.put("scene_tags", scene_tags);
					object.put("i", i);
					object.put("j", j);
					object.put("length", length);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage();
				msg.obj = object;
				msg.what = 2;
				handler.sendMessage(msg);

			}
		}.start();
	}
}
