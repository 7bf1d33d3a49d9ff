/*
 * Runs the main screen: four pages in a ScrollLayout, switched by footer buttons, each holding
 * pull-to-refresh lists or a tag grid filled from network calls on appContext. Every load runs on
 * a new background Thread that packs its result into a Message and posts it to a Handler built on
 * the UI thread; what carries getPageSize() or -1 on AppException, arg1 the action (1 initial, 2
 * pull refresh, 3 load more) and arg2 a code naming the list. A list's view tag holds its paging
 * state (1 more pages, 2 loading, 3 full), and the scroll listeners read it before requesting the
 * next page. Preferences in "XIALV" (city, IS_FIRST_USE, the IS_INIT_* flags) decide which page
 * loads when, and selectDialog is the loading dialog that initial loads show and the handlers
 * dismiss. The init steps in onCreate must keep their order because the handlers capture views,
 * adapters and footers created by earlier steps.
 */
package com.obvetec.zby.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewBangdanAdapter;
import com.obvetec.zby.adapter.ListViewMyAdapter;
import com.obvetec.zby.adapter.ListViewMyCommentAdapter;
import com.obvetec.zby.adapter.ListViewShowAdapter;
import com.obvetec.zby.bean.Bangdan;
import com.obvetec.zby.bean.BangdanList;
import com.obvetec.zby.bean.City;
import com.obvetec.zby.bean.LineList;
import com.obvetec.zby.bean.My;
import com.obvetec.zby.bean.MyComment;
import com.obvetec.zby.bean.MyCommentList;
import com.obvetec.zby.bean.MyList;
import com.obvetec.zby.bean.SceneTags;
import com.obvetec.zby.bean.Show;
import com.obvetec.zby.bean.ShowList;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.common.BitmapManager;
import com.obvetec.zby.common.FileUtils;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.NewDataToast;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.ScrollLayout;
import com.obvetec.zby.widget.SelectDialog;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares state across the four pages: one data list, adapter, footer and page counter per list,
 * plus handlers created once in onCreate and reused for every request; user, city_id and
 * city_pinyin are not declared here, so they come from the BaseActivity chain.
 */
public class MainActivity extends BaseActivity {
	
	// 滚动布局控件
	private ScrollLayout mScrollLayout;
	
	// 滚动控件---页卡（Frame）数量
	private int mViewCount;
	
	// 滚动控件---页卡（Frame）帼标（Head）名称
	private String[] mHeadTitles;
	
	// 滚动控件---页卡（Frame）页脚（Foot）按钮名称
	private ImageButton[] mButtons;
	
	// 滚动控件---页脚（Foot）当前显示Frame下标
	protected int mCurSel;
	
	// 整个界面的帼标（Head）布局对象
	private TextView mHeadTitle; // 帼标题

	
	// 首页标签
	private ImageView mHeadTag;
	
	// 首页标签
	private LinearLayout lvHome;
	/**
	 * Container for tag buttons placed with absolute margins by AddButtonHandler; mHeadTag toggles
	 * it against lvHome, and leaving a page or tapping a tag button hides it again.
	 */
	private RelativeLayout  jd_tese;
	/**
	 * Receives loadLvTagseData results; built by getLvHandler3 around lvHome, it fills the home
	 * tag rows, the scene grids and jd_tese.
	 */
	private Handler lvHomeHandler;
	
	//网络错误
	private RelativeLayout netword_error_relat;
	
	// 设置
	private ImageView mHeadSetting;
		
	private ImageView mHeadSearch; // 搜索
	private Button mHeadCity; //城市
	
	

	
	// “点线”列表对象
	private LinearLayout main_head_bd;
	private Button main_head_bd_remen;
	private Button main_head_bd_tuiian;
	private Button error_refresh;
	/**
	 * Catalog passed to getBdList: 2 while main_head_bd_remen is selected, which is the startup
	 * default, and 1 after main_head_bd_tuiian is tapped.
	 */
	private int curBdCatalog = 2;
	/**
	 * Catalog passed to loadLvShowData; nothing in this class changes it, so every show request
	 * uses 0.
	 */
	private int curShowCatalog = 0;
	/**
	 * Passed unchanged to both getMyShow and getMyList.
	 */
	private String curMycatalog = "likeList";
	
	private PullToRefreshListView lvBangdan;
	private ProgressBar lvBd_foot_progress;
	private TextView lvBd_foot_more;
	private View lvBd_footer;
	private ListViewBangdanAdapter lvBdAdapter;
	/**
	 * Backs lvBdAdapter; getLvHandler case 2 clears it for actions 1 and 2 and appends for action
	 * 3, and the scroll listener does not page while it is empty.
	 */
	private List<Bangdan> lvBdData = new ArrayList<Bangdan>();
	private Handler lvBdHandler;
	/**
	 * One page counter per list: set to 1 before an initial load or pull refresh and incremented
	 * before each load-more request, so the counter already names the page being fetched.
	 */
	private int bd_page = AppContext.PAGE;
	private int show_page = AppContext.PAGE;
	private int myshow_page = AppContext.PAGE;
	private int mylist_page = AppContext.PAGE;
	private int myscene_page = AppContext.PAGE;
	private int mycomment_page = AppContext.PAGE;
	
	// “我的向导”列表对象
	private PullToRefreshListView lvMyShow;
	private ProgressBar lvMyShow_foot_progress;
	private TextView lvMyShow_foot_more;
	private View lvMyShow_footer;
	private ListViewShowAdapter lvMyShowAdapter;
	
	// “向导”列表对象
	private PullToRefreshListView lvShow;
	private ProgressBar lvShow_foot_progress;
	private TextView lvShow_foot_more;
	private View lvShow_footer;
	private ListViewShowAdapter lvShowAdapter;
	
	// “我的点线”列表对象
	private PullToRefreshListView lvMyList;
	private ProgressBar lvMyList_foot_progress;
	private TextView lvMyList_foot_more;
	private View lvMyList_footer;
	private ListViewBangdanAdapter lvMyListAdapter;
	private Button btn_my_Show;
	private Button btn_my_List;
	private Button btn_my_Scene;

	private Button btn_my_Comment;
	
	// “我的场景”列表对象
	private PullToRefreshListView lvMyScene;
	private ProgressBar lvMyScene_foot_progress;
	private TextView lvMyScene_foot_more;
	private View lvMyScene_footer;
	private ListViewMyAdapter lvMySceneAdapter;
	
	// “我的点评”列表对象
	private PullToRefreshListView lvMyComment;
	private ProgressBar lvMyComment_foot_progress;
	private TextView lvMyComment_foot_more;
	private View lvMyComment_footer;
	private ListViewMyCommentAdapter lvMyCommentAdapter;
	
	
	private List<Bangdan> lvMyListData = new ArrayList<Bangdan>();
	private Handler lvMyListHandler;
	
	private List<Show> lvMyShowData = new ArrayList<Show>();
	private Handler lvMyShowHandler;
	
	private List<My> lvMySceneData = new ArrayList<My>();
	private Handler lvMySceneHandler;
	
	private List<MyComment> lvMyCommentData = new ArrayList<MyComment>();
	private Handler lvMyCommentHandler;
	
	// “向导”列表数据
	private List<Show> lvShowData = new ArrayList<Show>();
	private Handler lvShowHandler;
	/**
	 * AddButtonHandler places one tag button per message into jd_tese; RefreshHandler rebuilds one
	 * scene grid for a chosen home tag.
	 */
	private Handler AddButtonHandler;
	private Handler DelButtonHandler;
	private Handler RefreshHandler;
	
	// 场景列表 
	private String[] mTagTitles;
	/**
	 * Parallel to mTagTitles: the same index gives a title and its id string, which
	 * onIbSceneListen parses with Integer.parseInt.
	 */
	private String[] mTagIds;
	
	// 图片加载
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	//定义场景变量
	private String home_tags;
	/**
	 * Raw JSON strings kept from the last SceneTags result so click listeners and RefreshHandler
	 * can re-parse them later without a new request; an empty home_scene_tags also makes page 2
	 * reload.
	 */
	private String home_scenes;
	private String home_scene_tags;
	private String home_show_tags;
	private String scene_tags;
	/**
	 * Running row count while tag groups are laid out in jd_tese: each group starts at the rows
	 * already used and adds ceil(group size / 3).
	 */
	private int row_number=0;
	private int tags_number=0;
	/**
	 * Copy of the IS_FIRST_USE preference; loadLvShowData sends it to getShowList and sets the
	 * field to 1.
	 */
	private int is_first_use = 0;
	/**
	 * Loading dialog shared by every page: shown before initial loads and tab switches, dismissed
	 * by the handlers on action 1 results, on failures and after the tag page is built.
	 */
	private SelectDialog selectDialog;
	/**
	 * Preferences file holding the city, the first-use flag and the IS_INIT_* flags that decide
	 * which page reloads.
	 */
	private SharedPreferences sp;
	private AppContext appContext;
	
	/**
	 * Builds the whole screen once: after the network check it reads the city from preferences,
	 * shows the loading dialog, configures image loading, then wires views, lists and handlers;
	 * the first data request is started from initHandler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.main);
	    appContext = (AppContext)getApplication();
	    //程序更新
	    UmengUpdateAgent.update(this);
	    //网络监测
	    if(!appContext.isNetworkConnected()){
	    	// The network check only shows a dialog; it does not stop onCreate, so the rest of the
	    	// setup below still runs behind it.
	    	AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle("没有可用的网络").setMessage("请开启GPRS或WIFI网路连接");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// API levels above 10 open the general settings screen, older ones the
					// wireless settings screen.
					if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
			    		startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
					 }else{
						 startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					 }
					// After launching settings the activity finishes and the process is ended with
					// System.exit, so nothing of this process survives and the app has to be
					// started again.
					finish();
					System.exit(0);
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					System.exit(0);
				}
			}).create();
			b.show();
	    }
	    
	    sp = getSharedPreferences("XIALV",MODE_PRIVATE);
	    // City defaults are id 2 and pinyin "xiamen" until show_city_change or another screen
	    // stores a city; IS_FIRST_USE defaults to 0.
	    city_id = sp.getInt("CITY_ID", 2);
	    city_pinyin = sp.getString("CITY_PINYIN", "xiamen");
	    is_first_use = sp.getInt("IS_FIRST_USE",0);
	    // Shown at once so it covers the screen while the first list or tag request started by
	    // initHandler runs; the handlers dismiss it.
	    selectDialog =  new SelectDialog(MainActivity.this,R.style.dialog);
		//获得dialog的window窗口  
	    Window win = selectDialog.getWindow();
	    //设置x,y轴的偏移
	    WindowManager.LayoutParams params = new WindowManager.LayoutParams();  
	    params.x=0;
	    params.y=0;
	    win.setAttributes(params);
	    // Touches outside cannot close it, so it stays up until a handler dismisses it.
	    selectDialog.setCanceledOnTouchOutside(false);
	    selectDialog.show();
	    //设置ImageLoader
	    ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appContext).threadPriority(Thread.NORM_PRIORITY-2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO);
		// The shared ImageLoader must be initialised before getLvHandler3 or getLvHandler4 call
		// displayImage; the configuration lowers thread priority, keeps one cached size per image,
		// names disk files by MD5 and serves the newest queued task first.
		ImageLoader.getInstance().init(builder.build());
		// The listitem_bandan_bg colour stands in while loading, for an empty URI and on failure;
		// images are cached in memory and on disk and fade in over 1000 ms.
		options = new DisplayImageOptions.Builder() .showStubImage(R.color.listitem_bandan_bg)
			.showImageForEmptyUri(R.color.listitem_bandan_bg).showImageOnFail(R.color.listitem_bandan_bg)
			.cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// The init calls below must keep this order: initHeadView and initPageScroll create the
		// header views the page listener touches, initFrameListView creates the lists, adapters,
		// footers and lvHomeHandler, and only then can initHandler build handlers around them and
		// start the first request.
		imageLoader = ImageLoader.getInstance();
	    
		//设置HEAD视图
		initHeadView();
		//设置主体翻页
		initPageScroll();
		//设置翻页视图
		initFrameListView();
		//初始化handler
		initHandler();
		//设置SCENE视图
		initSceneView();
		
	}
		
	//设置HEAD视图
	private void initHeadView() {
		// Finds the header widgets and attaches their listeners; jd_tese and lvHome, used by the
		// mHeadTag listener, are assigned later in initHomeListView, which works because the
		// listener reads them only when tapped.
		mHeadTitle = (TextView)findViewById(R.id.main_head_title);
		mHeadSearch = (ImageView) findViewById(R.id.main_head_search);
		mHeadCity = (Button)findViewById(R.id.main_head_city);
		mHeadTag = (ImageView)findViewById(R.id.main_head_tag);
		main_head_bd_tuiian = (Button)findViewById(R.id.main_head_bd_tuiian);
		main_head_bd_remen = (Button)findViewById(R.id.main_head_bd_remen);
		main_head_bd = (LinearLayout)findViewById(R.id.main_head_bd);
		
		//event
		main_head_bd_tuiian.setOnClickListener(onBdonclicListen);
		main_head_bd_remen.setOnClickListener(onBdonclicListen);
		// main_head_bd_remen starts selected in the accent colour 0xFF5FAFFA to match the default
		// curBdCatalog of 2.
		main_head_bd_remen.setSelected(true);
		main_head_bd_remen.setTextColor(0xFF5FAFFA);
		//网络错误
		netword_error_relat = (RelativeLayout)findViewById(R.id.error_ntework_layout);
		error_refresh = (Button)findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(onNetErrorclicListen);
		// The network error panel stays hidden until a handler reports a failed request.
		netword_error_relat.setVisibility(android.view.View.GONE);
		
		mHeadCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showCityRedirect(v.getContext());
			}
		});
		
		mHeadSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showSearchRedirect(v.getContext());
			}
		});
		
		mHeadTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mHeadTag's selected state records which view is showing: selected means jd_tese
				// is visible and lvHome hidden; each tap flips both.
				if (mHeadTag.isSelected()) {
					jd_tese.setVisibility(android.view.View.GONE);
					lvHome.setVisibility(android.view.View.VISIBLE);
					mHeadTag.setSelected(false);
				} else {
					jd_tese.setVisibility(android.view.View.VISIBLE);
					lvHome.setVisibility(android.view.View.GONE);
					mHeadTag.setSelected(true);
				}
			}
		});
		mHeadSetting = (ImageView) findViewById(R.id.main_head_setting);
		mHeadSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showSettingRedirect(v.getContext());
			}
		});
		
	}
	@Override
	protected void onStart() {
		//重置列表数据
		super.onStart();
		// Without a network connection every reload below is skipped, including the switch between
		// the login panels.
		if(appContext.isNetworkConnected()){
			// Preferences are re-read on every start because show_city_change and the page
			// listener write them; show_city_change also calls onStart directly to apply
			// a new city.
			is_first_use = sp.getInt("IS_FIRST_USE",0);
			int have_line = sp.getInt("HAVE_LINE",0);
			mHeadCity.setText(sp.getString("CITY_NAME","厦门"));
			
			RelativeLayout ll_no_login = (RelativeLayout)findViewById(R.id.ll_no_login);
			LinearLayout ll_login = (LinearLayout)findViewById(R.id.ll_login);
			// The show page reload runs once per IS_INIT_SHOW flag and only when HAVE_LINE is 1;
			// it jumps to page 0, clears the list and loads page 1 with action 1 and type 1 so
			// cached items can be shown first.
			if(sp.getBoolean("IS_INIT_SHOW",true) && have_line==1){
				mScrollLayout.snapToScreen(0);
				setCurPoint(0);
				// Tag 2 marks the list as loading so the scroll listener cannot start a load-more
				// request during the reload.
				lvShow.setTag(2);
				this.bd_page = AppContext.PAGE;
				this.show_page = AppContext.PAGE;
				lvShow.setVisibility(android.view.View.VISIBLE);
				lvShow_foot_more.setVisibility(android.view.View.GONE);
				lvShow_foot_progress.setVisibility(android.view.View.GONE);
				lvShowData.clear();
				lvShowAdapter.notifyDataSetChanged();
				selectDialog.show();	
				loadLvShowData(curShowCatalog, AppContext.PAGE, lvShowHandler, 1,1);
				// The flag is cleared right after the request starts, not when it completes, so a
				// failed load is not retried here on the next start.
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("IS_INIT_SHOW",false);
				editor.commit();
			}else if(sp.getBoolean("IS_INIT_HOME",true) && have_line==0 && is_first_use==1){
				mScrollLayout.snapToScreen(2); 
				setCurPoint(2);
				selectDialog.show();
				lvHome.setVisibility(android.view.View.GONE);
				selectDialog.show();	
				loadLvTagseData(lvHomeHandler, 1);	
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("IS_INIT_HOME",false);
				editor.commit();
			}
			// When user.getError() is 0 the ll_login panel shows the nickname and face; any other
			// value shows ll_no_login instead.
			if(user.getError()==0){
				ll_no_login.setVisibility(android.view.View.GONE);
				ll_login.setVisibility(android.view.View.VISIBLE);
				
				TextView tv_nickname = (TextView)findViewById(R.id.tv_nickname);
				// The my-show list is requested only while lvMyShowData is empty, so later starts
				// keep the items already loaded.
				if (lvMyShowData.size() == 0) {
					// 初始化时，刷新数据
					this.setMyBtnDefaultStatus();
					btn_my_Show.setSelected(true);
					btn_my_Show.setEnabled(false);
					lvMyShow.setVisibility(android.view.View.VISIBLE);
					selectDialog.show();
					loadLvMyShowData(curMycatalog, AppContext.PAGE, lvMyShowHandler,1);
				}
				tv_nickname.setText(user.getNickname());
				ImageView iv_face = (ImageView)findViewById(R.id.iv_face);
				// R.drawable.cover is decoded as the placeholder BitmapManager uses until
				// user.getFace() is loaded into iv_face.
				BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(appContext.getResources(),R.drawable.cover));
				bmpManager.loadBitmap(user.getFace(), iv_face);
				
			}else{
				ll_no_login.setVisibility(android.view.View.VISIBLE);
				ll_login.setVisibility(android.view.View.GONE);
			}
		}
	}

	//设置SCENE视图
	private void initSceneView() {
		// 获取场景列表 
		mTagTitles = getResources().getStringArray(R.array.tag_titles);
		// tag_titles and tag_ids must match in length and order and hold at least six entries,
		// since onIbSceneListen indexes both with positions 0 to 5.
		mTagIds = getResources().getStringArray(R.array.tag_ids);
		for (int id : new int[] { R.id.ib_recommend, R.id.ib_near, R.id.ib_scene_njl, R.id.ib_scene_ps, R.id.ib_scene_wq, R.id.ib_scene_xxqc, R.id.ib_scene_gy, R.id.ib_scene_fjq })
			findViewById(id).setOnClickListener(onIbSceneListen);
	}

	private void initFootBar() {
		
	}

	//设置主体翻页
	private void initPageScroll() {
		mHeadTitles= getResources().getStringArray(R.array.head_titles);
		mScrollLayout = (ScrollLayout) findViewById(R.id.main_scrolllayout);
		// Scrolling is turned off on the ScrollLayout; page changes in this class come from
		// snapToScreen calls made by the footer buttons and the load logic.
		mScrollLayout.setIsScroll(false);
		
		LinearLayout linearlayout = (LinearLayout) findViewById(R.id.main_linearlayout_footer);
		// One footer button per page: the footer layout must have at least mViewCount ImageButton
		// children in page order, or the cast or the index fails.
		mViewCount = mScrollLayout.getChildCount();
		mButtons = new ImageButton[mViewCount];
		for(int i = 0; i < mViewCount; i++){
			mButtons[i] = (ImageButton) linearlayout.getChildAt(i);
			// The page index is stored as the button tag and read back in onClick.
			mButtons[i].setTag(Integer.valueOf(i));
			mButtons[i].setSelected(false);
			mButtons[i].setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Tapping the button of the page already shown still calls snapToScreen; the
					// switch on the same page does nothing else.
					int pos = (Integer) v.getTag();
					if(mCurSel == pos){
						switch(pos){
						case 0:
							// "推荐"
							break;
						case 1:
							// "点线"
							break;
						case 3:
							// "我的"
							break;
						}
					}
					mScrollLayout.snapToScreen(pos);
				}
			});
		}
		
		// Page 0 is the starting page; setCurPoint relies on mCurSel to deselect the previous
		// button.
		mCurSel = 0;
		mButtons[mCurSel].setSelected(true);
		// Runs on every page change: header extras, the jd_tese toggle and the error panel are
		// reset first, then the new page loads its data lazily, and setCurPoint updates title and
		// buttons last.
		mScrollLayout.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
			@Override
			public void OnViewChange(int viewIndex) {
				// 0-推荐
				// 1 点线
				// 2场景
				// 3我的
				mHeadSetting.setVisibility(android.view.View.GONE);
				mHeadTag.setVisibility(android.view.View.GONE);
				jd_tese.setVisibility(android.view.View.GONE);
				lvHome.setVisibility(android.view.View.VISIBLE);
				mHeadTag.setSelected(false);
				netword_error_relat.setVisibility(android.view.View.GONE);
				mScrollLayout.setVisibility(android.view.View.VISIBLE);
				switch (viewIndex) {
				case 0: //显示“向导”
					boolean is_show_first = sp.getBoolean("IS_INIT_SHOW",true);
					// Page 0 reloads when IS_INIT_SHOW is still set, as after show_city_change, or
					// when nothing has loaded yet; type 0 skips the file cache.
					if(is_show_first || lvShowData.size()==0){
						lvShow.setTag(2);
						lvShow_foot_more.setVisibility(android.view.View.GONE);
						lvShow_foot_progress.setVisibility(android.view.View.GONE);
						show_page = AppContext.PAGE;
						lvShowData.clear();
						lvShowAdapter.notifyDataSetChanged();
						selectDialog.show();
						loadLvShowData(curShowCatalog, AppContext.PAGE, lvShowHandler, 1,0);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("IS_INIT_SHOW",false);
						editor.commit();
					}
					break;
				case 1:
					boolean is_bangdan_first= sp.getBoolean("IS_INIT_BANGDAN",true);
					// Page 1 follows the same rule with IS_INIT_BANGDAN and lvBdData, resetting
					// bd_page and clearing the list before a fresh page-1 load in the current
					// catalog.
					if(is_bangdan_first || lvBdData.size()==0){
						lvBangdan.setDivider(null);
						lvBangdan.setTag(2);
						lvBd_foot_more.setVisibility(android.view.View.GONE);
						lvBd_foot_progress.setVisibility(android.view.View.GONE);
						bd_page = AppContext.PAGE;
						lvBdData.clear();
						lvBdAdapter.notifyDataSetChanged();
						selectDialog.show();
						loadLvBdData(curBdCatalog, AppContext.PAGE, lvBdHandler, 1);
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("IS_INIT_BANGDAN",false);
						editor.commit();
					}
					break;
				case 2:
					mHeadTag.setVisibility(android.view.View.VISIBLE);
					//显示“场景”
					boolean is_home_first = sp.getBoolean("IS_INIT_HOME",true);
					// Page 2 reloads the tags when IS_INIT_HOME is set or no scene tags are stored
					// yet; lvHome stays hidden until the handler has rebuilt it.
					if((is_home_first || StringUtils.isEmpty(home_scene_tags))){
						lvHome.setVisibility(android.view.View.GONE);
						selectDialog.show();	
						loadLvTagseData(lvHomeHandler, 1);	
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("IS_INIT_HOME",false);
						editor.commit();
					}
					break;
				case 3:
					//显示“我的”
					mHeadSetting.setVisibility(android.view.View.VISIBLE);
					// Page 3 shows the settings icon and, when user.getError() is 0 and nothing is
					// loaded, resets the my buttons and loads the first page of the my-show list.
					if(user.getError()==0 && lvMyShowData.size()==0){
						setMyBtnDefaultStatus();
						btn_my_Show.setSelected(true);
						btn_my_Show.setEnabled(false);
						lvMyShow.setVisibility(android.view.View.VISIBLE);
						lvMyShowData.clear();
						myshow_page = AppContext.PAGE;
						selectDialog.show();
						loadLvMyShowData(curMycatalog, AppContext.PAGE, lvMyShowHandler,1);
					}
					break;
				default:
					break;
				}
				setCurPoint(viewIndex);
			}
		});
	}
		
	//制定帼标（Head）,页脚（Foot）,页卡（Frame）点(0 ~ mViewCount)
	private void setCurPoint(int index){
		// Out-of-range indexes and the page already current are ignored, so repeated calls for the
		// same page do not redo the header changes.
		if(index < 0 || index > mViewCount - 1 || mCurSel == index){
			return;
		}
		mHeadTitle.setVisibility(android.view.View.VISIBLE);
		mButtons[mCurSel].setSelected(false);
		mButtons[index].setSelected(true);
		mCurSel = index;
		mHeadTitle.setText(mHeadTitles[index]);
		
		// 根据屏幕滚动显示或者隐藏一些信息
		mHeadSearch.setVisibility(android.view.View.GONE);
		mHeadCity.setVisibility(android.view.View.GONE);
		
		
		
		if (index == 0) {
			mHeadSearch.setVisibility(android.view.View.VISIBLE);
			mHeadCity.setVisibility(android.view.View.VISIBLE);
		} else if (index == 2) {
			if (sp.getInt("HAVE_LIST",0)==0){
				mHeadCity.setVisibility(android.view.View.VISIBLE);
			}
		}
		
	}	
	
	
	//设置翻页中各个视图内容
	private void initFrameListView() {
		
		//User
		user = appContext.checkLogin(this);
		
		// 初始化“点线”列表
		initBdListView();
		// 初始化“我的标签”列表
		initMyListView();
		// 初始化“向导”列表
		initShowListView();
		// 初始化“首页标签”列表
		initHomeListView();
	}
	
	private void initFrameButton() {

	}

	
	/**
	 * Hides all four my lists and deselects and re-enables their buttons; callers then show one
	 * list and disable its button so a second tap on the active tab cannot start another load.
	 */
	private void setMyBtnDefaultStatus() {
		// 列表初始化
		lvMyShow.setVisibility(android.view.View.GONE);
		lvMyList.setVisibility(android.view.View.GONE);
		lvMyScene.setVisibility(android.view.View.GONE);
		lvMyComment.setVisibility(android.view.View.GONE);

		btn_my_Show.setSelected(false);
		btn_my_List.setSelected(false);
		btn_my_Scene.setSelected(false);
		btn_my_Comment.setSelected(false);

		btn_my_Show.setEnabled(true);
		btn_my_List.setEnabled(true);
		btn_my_Scene.setEnabled(true);
		btn_my_Comment.setEnabled(true);
	}

	/**
	 * Builds the four lists of the my page; each gets its own adapter, footer, item click, delete
	 * on long press, load-more and pull-refresh wiring, all in the same pattern.
	 */
	private void initMyListView() {
		// 我的标签_登陆按钮
		Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showLoginRedirect(appContext);
			}
		});

		// 我的标签_向导按钮
		btn_my_Show = (Button) findViewById(R.id.btn_my_show);

		// 我的标签_点线按钮
		btn_my_List = (Button) findViewById(R.id.btn_my_list);

		// 我的标签_场景按钮
		btn_my_Scene = (Button) findViewById(R.id.btn_my_scene);
		
		// 我的标签_评论按钮
		btn_my_Comment = (Button) findViewById(R.id.btn_my_comment);


		btn_my_Show.setOnClickListener(myClickListener);
		btn_my_List.setOnClickListener(myClickListener);
		btn_my_Scene.setOnClickListener(myClickListener);
		btn_my_Comment.setOnClickListener(myClickListener);

		// The my-show tab starts selected and disabled, matching the list that onStart and page 3
		// load first.
		btn_my_Show.setSelected(true);
		btn_my_Show.setEnabled(false);
		
		// 初始化向导列表
		lvMyShowAdapter = new ListViewShowAdapter(this, lvMyShowData,R.layout.cell_show, appContext);
		// Each footer is inflated without a parent and carries the load-more text and progress bar
		// that getLvHandler toggles.
		lvMyShow_footer = getLayoutInflater().inflate(R.layout.listview_footer,	null);
		lvMyShow_foot_more = (TextView) lvMyShow_footer.findViewById(R.id.listview_foot_more);
		lvMyShow_foot_progress = (ProgressBar) lvMyShow_footer.findViewById(R.id.listview_foot_progress);
		lvMyShow = (PullToRefreshListView) findViewById(R.id.frame_listview_my_show);
		lvMyShow.addFooterView(lvMyShow_footer);// 添加底部视图，必须在setAdapter前
		lvMyShow.setAdapter(lvMyShowAdapter);
		
		// Position 0 is the pull-to-refresh header and the footer is the load-more row, so clicks
		// on either are ignored.
		lvMyShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvMyShow_footer)
					return;

				// The row's Show is read from the tag of its title view, or from the view itself
				// when the row is a bare TextView; a row with no tag is ignored.
				Show show = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					show = (Show) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.title);
					show = (Show) tv.getTag();
				}

				if (show == null)
					return;

				// 跳转详情页
				UIHelper.showShowRedirect(view.getContext(), show);
			}
		});
		// A long press asks for confirmation, then removes the show on a background thread and
		// reloads the list from page 1.
		lvMyShow.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvMyShow_footer)
					return false;

				Show show = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					show = (Show) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.title);
					show = (Show) tv.getTag();
				}

				if (show == null)
					return false;
				final Show final_show = show;
				new AlertDialog.Builder(MainActivity.this).setMessage("您确定要删除吗?")
				       .setCancelable(false)
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   // The handler is created inside onClick, on the UI thread, so the
				        	   // result of the background request is handled there.
				        	   final Handler handler =  new Handler(){
									@Override
									public void handleMessage(Message msg) {
										if(msg.what==-1){
											((AppException)msg.obj).makeToast(MainActivity.this);
											return;
										}
										JSONObject obj = (JSONObject)msg.obj;
										try {
											// The "result" text is toasted whatever "error" holds,
											// and the list is then reloaded with action 2, which
											// clears it before adding page 1.
											if(obj.getInt("error")==1){
												UIHelper.ToastMessage(appContext, obj.getString("result"));
							           		}else{
							           			UIHelper.ToastMessage(appContext, obj.getString("result"));
							           		}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										myshow_page = AppContext.PAGE;	
										loadLvMyShowData(curMycatalog, AppContext.PAGE, lvMyShowHandler,2);
									}
								};
								new Thread(){
									public void run() {
										Message msg = handler.obtainMessage();
										try {
											// userFavoriteShow is called with 1 as its last
											// argument for this delete.
											JSONObject obj = appContext.userFavoriteShow(user, final_show.getId(), 1);
											msg.obj = obj;
											msg.what = 1;
										} catch (AppException e) {
											e.printStackTrace();
											msg.what = -1;
											msg.obj = e;
										}
										handler.sendMessage(msg);
									}
								}.start();
				           }
				       })
				       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       })
				       .show();
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});
		// 滚动到尾部
		lvMyShow.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The event is forwarded to PullToRefreshListView first so its own pull handling
				// keeps working, since setOnScrollListener keeps only one listener.
				MainActivity.this.lvMyShow.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvMyShowData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// getPositionForView can throw when the footer is not attached; any exception is
				// treated as not at the end.
				try {
					if (view.getPositionForView(lvMyShow_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// The list tag holds the paging state set by getLvHandler: 1 means more pages
				// exist, 2 a load is running, 3 the list is full; only 1 allows a request, and
				// setting 2 first stops repeated scroll events from sending duplicates.
				int lvDataState = StringUtils.toInt(lvMyShow.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyShow.setTag(2);
					lvMyShow_foot_more.setText(R.string.load_ing);
					lvMyShow_foot_more.setVisibility(android.view.View.VISIBLE);
					lvMyShow_foot_progress.setVisibility(android.view.View.VISIBLE);
					// 当前pageIndex
					myshow_page = myshow_page + 1;
					// Action 3 makes the handler append this page instead of clearing the list.
					loadLvMyShowData(curMycatalog, myshow_page, lvMyShowHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				MainActivity.this.lvMyShow.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		lvMyShow.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh restarts at page 1 with action 2, which clears the list and
				// completes the refresh header in the handler.
				myshow_page = AppContext.PAGE;
				loadLvMyShowData(curMycatalog, AppContext.PAGE, lvMyShowHandler, 2);
			}
		});
		
		// 初始化点线列表
		lvMyListAdapter = new ListViewBangdanAdapter(this, lvMyListData, R.layout.cell_bangdan);
		lvMyList_footer = getLayoutInflater().inflate(R.layout.listview_footer,	null);
		lvMyList_foot_more = (TextView) lvMyList_footer.findViewById(R.id.listview_foot_more);
		lvMyList_foot_progress = (ProgressBar) lvMyList_footer.findViewById(R.id.listview_foot_progress);
		lvMyList = (PullToRefreshListView) findViewById(R.id.frame_listview_my_list);
		lvMyList.addFooterView(lvMyList_footer);// 添加底部视图，必须在setAdapter前
		lvMyList.setAdapter(lvMyListAdapter);
		// Opens BangdanDetailActivity with the item, its id and title, a larger image URL and the
		// cover's screen position and size.
		lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvMyList_footer)
					return;

				Bangdan bangdan = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					bangdan = (Bangdan) view.getTag();
				} else {
					TextView bd_title = (TextView) view.findViewById(R.id.bd_title);
					bangdan = (Bangdan) bd_title.getTag();
				}

				if (bangdan == null)
					return;

				// 跳转到点线详情页
				Intent intent = new Intent();
				intent.setClass(view.getContext(), BangdanDetailActivity.class);
				intent.putExtra("id", bangdan.getId());
				intent.putExtra("title", bangdan.getTitle());
				intent.putExtra("BANGDAN", bangdan);
				// The image URL is reused with the size suffix _100X75 replaced by _490X285; a URL
				// without that suffix passes unchanged.
				String faceURL = bangdan.getImage().replace("_100X75","_490X285");
				intent.putExtra("faceURL", faceURL);
				int location[] = new int[2];
				ImageView view_bd_cover = (ImageView)view.findViewById(R.id.bd_cover);
				// The cover's on-screen position and size are passed as extras, and
				// overridePendingTransition(0, 0) suppresses the default window transition.
				view_bd_cover.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);//必须
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", view_bd_cover.getWidth());
				intent.putExtra("height",  view_bd_cover.getHeight());
				view.getContext().startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		lvMyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvMyList_footer)
					return false;

				Bangdan bandan = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					bandan = (Bangdan) view.getTag();
				} else {
					TextView bd_title = (TextView) view.findViewById(R.id.bd_title);
					bandan = (Bangdan) bd_title.getTag();
				}

				// Here the delete dialog is built inside a null check, and false is returned when
				// the row holds no item.
				if (bandan != null){
					final Bangdan final_bandan = bandan;
					new AlertDialog.Builder(MainActivity.this).setMessage("您确定要删除吗?")
					       .setCancelable(false)
					       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   final Handler handler =  new Handler(){
										@Override
										public void handleMessage(Message msg) {
											if(msg.what==-1){
												((AppException)msg.obj).makeToast(MainActivity.this);
												return;
											}
											JSONObject obj = (JSONObject)msg.obj;
											try {
												if(obj.getInt("error")==1){
													UIHelper.ToastMessage(appContext, obj.getString("result"));
								           		}else{
								           			UIHelper.ToastMessage(appContext, obj.getString("result"));
								           		}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// mylist_page is reset and page 1 reloaded with action
											// 2 whatever the server answered.
											mylist_page = AppContext.PAGE;	
											loadLvMyBdData(mylist_page, lvMyListHandler,2);
										}
									};
									new Thread(){
										public void run() {
											Message msg = handler.obtainMessage();
											try {
												// userFavoriteBd with last argument 1 performs the
												// delete request.
												JSONObject obj = appContext.userFavoriteBd(user, final_bandan.getId(), 1);
												msg.obj = obj;
												msg.what = 1;
											} catch (AppException e) {
												e.printStackTrace();
												msg.what = -1;
												msg.obj = e;
											}
											handler.sendMessage(msg);
										}
									}.start();
					           }
					       })
					       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					                dialog.cancel();
					           }
					       })
					       .show();
					  return true;
				}
				return false;
				
			}
		});
		// 滚动到尾部
		lvMyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MainActivity.this.lvMyList.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvMyListData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvMyList_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Same paging-state check as the my-show list: only tag 1 lets a new page be
				// requested.
				int lvDataState = StringUtils.toInt(lvMyList.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyList.setTag(2);
					lvMyList_foot_more.setText(R.string.load_ing);
					lvMyList_foot_more.setVisibility(android.view.View.VISIBLE);
					lvMyList_foot_progress.setVisibility(android.view.View.VISIBLE);
					// 当前pageIndex
					mylist_page = mylist_page + 1;
					// loadLvMyBdData takes no catalog; only the page index and action vary.
					loadLvMyBdData(mylist_page, lvMyListHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				MainActivity.this.lvMyList.onScroll(view, firstVisibleItem,visibleItemCount, totalItemCount);
			}
		});
		lvMyList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mylist_page = AppContext.PAGE;
				loadLvMyBdData(mylist_page, lvMyListHandler, 2);
			}
		});
		
		// 初始化场景列表
		lvMySceneAdapter = new ListViewMyAdapter(this, lvMySceneData,R.layout.cell_my);
		lvMyScene_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvMyScene_foot_more = (TextView) lvMyScene_footer.findViewById(R.id.listview_foot_more);
		lvMyScene_foot_progress = (ProgressBar) lvMyScene_footer.findViewById(R.id.listview_foot_progress);
		lvMyScene = (PullToRefreshListView) findViewById(R.id.frame_listview_my_scene);
		lvMyScene.addFooterView(lvMyScene_footer);// 添加底部视图，必须在setAdapter前
		lvMyScene.setAdapter(lvMySceneAdapter);
		
		lvMyScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvMyScene_footer)
					return;

				My scene = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					scene = (My) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.my_listitem_title);
					scene = (My) tv.getTag();
				}

				if (scene == null)
					return;

				// A Tag is built from the My item's id and name because showSceneRedirect takes a
				// Tag.
				Tag go_to_scene = new Tag();
				go_to_scene.setId(scene.getId());
				go_to_scene.setTitle(scene.getName());

				// 跳转到场景详情页
				UIHelper.showSceneRedirect(view.getContext(), go_to_scene);
			}
		});
		lvMyScene.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvMyScene_footer)
					return false;

				My scene = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					scene = (My) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.my_listitem_title);
					scene = (My) tv.getTag();
				}

				if (scene == null)
					return false;
				final My final_my = scene;
				new AlertDialog.Builder(MainActivity.this).setMessage("您确定要删除吗?")
				       .setCancelable(false)
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   final Handler handler =  new Handler(){
									@Override
									public void handleMessage(Message msg) {
										if(msg.what==-1){
											((AppException)msg.obj).makeToast(MainActivity.this);
											return;
										}
										JSONObject obj = (JSONObject)msg.obj;
										try {
											// Only an "error" of 1 is toasted; after every reply the
											// list reloads from page 1 with action 2.
											if(obj.getInt("error")==1){
												UIHelper.ToastMessage(appContext, obj.getString("result"));
							           		}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										myscene_page = AppContext.PAGE;	
										loadLvMyLikeData(curMycatalog, AppContext.PAGE, lvMySceneHandler,2);
									}
								};
								new Thread(){
									public void run() {
										Message msg = handler.obtainMessage();
										try {
											// deleteMyLike removes the item by its id for the
											// current user.
											JSONObject obj = appContext.deleteMyLike(final_my.getId(), user);
											msg.obj = obj;
											msg.what = 1;
										} catch (AppException e) {
											e.printStackTrace();
											msg.what = -1;
											msg.obj = e;
										}
										handler.sendMessage(msg);
									}
								}.start();
				           }
				       })
				       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       })
				       .show();
				return true;
				
			}
		});
		// 滚动到尾部
		lvMyScene.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MainActivity.this.lvMyScene.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvMySceneData.isEmpty())
					return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvMyScene_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvMyScene.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyScene.setTag(2);
					lvMyScene_foot_more.setText(R.string.load_ing);
					lvMyScene_foot_more.setVisibility(android.view.View.VISIBLE);
					lvMyScene_foot_progress.setVisibility(android.view.View.VISIBLE);
					// 当前pageIndex
					myscene_page = myscene_page + 1;
					loadLvMyLikeData(curMycatalog, myscene_page, lvMySceneHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				MainActivity.this.lvMyScene.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		lvMyScene.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				myscene_page = AppContext.PAGE;
				loadLvMyLikeData(curMycatalog, AppContext.PAGE, lvMySceneHandler, 2);
			}
		});
		
		// 初始化点评列表
		lvMyCommentAdapter = new ListViewMyCommentAdapter(this, lvMyCommentData,R.layout.cell_comment,appContext);
		lvMyComment_footer = getLayoutInflater().inflate(R.layout.listview_footer,null);
		lvMyComment_foot_more = (TextView) lvMyComment_footer.findViewById(R.id.listview_foot_more);
		lvMyComment_foot_progress = (ProgressBar) lvMyComment_footer.findViewById(R.id.listview_foot_progress);
		lvMyComment = (PullToRefreshListView) findViewById(R.id.frame_listview_my_comment);
		lvMyComment.addFooterView(lvMyComment_footer);// 添加底部视图，必须在setAdapter前
		lvMyComment.setAdapter(lvMyCommentAdapter);
		
		lvMyComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvMyComment_footer)
					return;

				MyComment comment = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					comment = (MyComment) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.tv_nickname);
					comment = (MyComment) tv.getTag();
				}

				if (comment == null)
					return;

				Tag go_to_scene = new Tag();
				// A comment opens the scene it belongs to, with getSid() as the scene id and
				// getName() as its title.
				go_to_scene.setId(comment.getSid());
				go_to_scene.setTitle(comment.getName());

				// 跳转到场景详情页
				UIHelper.showSceneRedirect(view.getContext(), go_to_scene);
			}
		});
		lvMyComment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvMyComment_footer)
					return false;

				MyComment comment = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					comment = (MyComment) view.getTag();
				} else {
					// The MyComment is read from the tag of the row's tv_nickname view.
					TextView tv = (TextView) view.findViewById(R.id.tv_nickname);
					comment = (MyComment) tv.getTag();
				}

				if (comment == null)
					return false;
				final MyComment final_comment = comment;
				new AlertDialog.Builder(MainActivity.this).setMessage("您确定要删除吗?")
				       .setCancelable(false)
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   final Handler handler =  new Handler(){
									@Override
									public void handleMessage(Message msg) {
										if(msg.what==-1){
											((AppException)msg.obj).makeToast(MainActivity.this);
											return;
										}
										JSONObject obj = (JSONObject)msg.obj;
										try {
											if(obj.getInt("error")==1){
												UIHelper.ToastMessage(appContext, obj.getString("result"));
							           		}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										mycomment_page = AppContext.PAGE;	
										loadLvMyCommentData(mycomment_page, lvMyCommentHandler,2);
									}
								};
								new Thread(){
									public void run() {
										Message msg = handler.obtainMessage();
										try {
											// deleteMyComment removes the comment by its id; the
											// handler then reloads from page 1 with action 2.
											JSONObject obj = appContext.deleteMyComment(final_comment.getId(), user);
											msg.obj = obj;
											msg.what = 1;
										} catch (AppException e) {
											e.printStackTrace();
											msg.what = -1;
											msg.obj = e;
										}
										handler.sendMessage(msg);
									}
								}.start();
				           }
				       })
				       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       })
				       .show();
				return true;
			}
		});
		// 滚动到尾部
		lvMyComment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MainActivity.this.lvMyComment.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvMyCommentData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvMyComment_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvMyComment.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvMyComment.setTag(2);
					lvMyComment_foot_more.setText(R.string.load_ing);
					lvMyComment_foot_more.setVisibility(android.view.View.VISIBLE);
					lvMyComment_foot_progress.setVisibility(android.view.View.VISIBLE);
					// 当前pageIndex
					mycomment_page = mycomment_page + 1;
					loadLvMyCommentData(mycomment_page, lvMyCommentHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				MainActivity.this.lvMyComment.onScroll(view, firstVisibleItem,
						visibleItemCount, totalItemCount);
			}
		});
		lvMyComment.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mycomment_page = AppContext.PAGE;
				loadLvMyCommentData(mycomment_page, lvMyCommentHandler, 2);
			}
		});
	}
	
	// 初始化“点线”列表
	private void initBdListView() {
		// 初始化点线列表
		lvBdAdapter = new ListViewBangdanAdapter(this, lvBdData, R.layout.cell_bangdan);
		// This list has no long-press handler; its items open the detail screen and its pages
		// follow curBdCatalog.
		lvBd_footer = getLayoutInflater().inflate(R.layout.listview_footer,	null);
		lvBd_foot_more = (TextView) lvBd_footer.findViewById(R.id.listview_foot_more);
		lvBd_foot_progress = (ProgressBar) lvBd_footer.findViewById(R.id.listview_foot_progress);
		lvBangdan = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lvBangdan.addFooterView(lvBd_footer);// 添加底部视图，必须在setAdapter前
		lvBangdan.setAdapter(lvBdAdapter);
		lvBangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvBd_footer)
					return;

				Bangdan bangdan = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					bangdan = (Bangdan) view.getTag();
				} else {
					TextView bd_title = (TextView) view.findViewById(R.id.bd_title);
					bangdan = (Bangdan) bd_title.getTag();
				}

				if (bangdan == null)
					return;

				// 跳转到点线详情页
				Intent intent = new Intent();
				intent.setClass(view.getContext(), BangdanDetailActivity.class);
				intent.putExtra("id", bangdan.getId());
				intent.putExtra("title", bangdan.getTitle());
				intent.putExtra("BANGDAN", bangdan);
				// Same URL rewrite and cover extras as the click handler of lvMyList.
				String faceURL = bangdan.getImage().replace("_100X75","_490X285");
				intent.putExtra("faceURL", faceURL);
				int location[] = new int[2];
				ImageView view_bd_cover = (ImageView)view.findViewById(R.id.bd_cover);
				view_bd_cover.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);//必须
				intent.putExtra("locationY", location[1]);
				intent.putExtra("width", view_bd_cover.getWidth());
				intent.putExtra("height",  view_bd_cover.getHeight());
				view.getContext().startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		// 滚动到尾部
		lvBangdan.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MainActivity.this.lvBangdan.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvBdData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvBd_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvBangdan.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvBangdan.setTag(2);
					lvBd_foot_more.setText(R.string.load_ing);
					lvBd_foot_more.setVisibility(android.view.View.VISIBLE);
					lvBd_foot_progress.setVisibility(android.view.View.VISIBLE);
					// 当前pageIndex
					bd_page = bd_page + 1;
					// Load-more keeps the current catalog, which is why onBdonclicListen resets
					// bd_page whenever the catalog changes.
					loadLvBdData(curBdCatalog, bd_page, lvBdHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				MainActivity.this.lvBangdan.onScroll(view, firstVisibleItem,visibleItemCount, totalItemCount);
			}
		});
		lvBangdan.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				bd_page = AppContext.PAGE;
				loadLvBdData(curBdCatalog, bd_page, lvBdHandler, 2);
			}
		});
	}
	
	// 初始化“向导”列表
	private void initShowListView() {
		// 初始化向导列表
		lvShowAdapter = new ListViewShowAdapter(this, lvShowData,R.layout.cell_show, appContext);
		// initHandler gives this list a page size of 10, half that of the other lists.
		lvShow_footer = getLayoutInflater().inflate(R.layout.listview_footer,	null);
		lvShow_foot_more = (TextView) lvShow_footer.findViewById(R.id.listview_foot_more);
		lvShow_foot_progress = (ProgressBar) lvShow_footer.findViewById(R.id.listview_foot_progress);
		lvShow = (PullToRefreshListView) findViewById(R.id.frame_show_list_all);
		lvShow.addFooterView(lvShow_footer);// 添加底部视图，必须在setAdapter前
		lvShow.setAdapter(lvShowAdapter);
		
		lvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击头部、底部栏无效
				if (position == 0 || view == lvShow_footer)
					return;

				Show show = null;

				// 判断是否是TextView
				if (view instanceof TextView) {
					show = (Show) view.getTag();
				} else {
					TextView tv = (TextView) view.findViewById(R.id.title);
					show = (Show) tv.getTag();
				}

				if (show == null)
					return;

				// 跳转详情页
				UIHelper.showShowRedirect(view.getContext(), show);
			}
		});
		// 滚动到尾部
		lvShow.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				MainActivity.this.lvShow.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvShowData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lvShow_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvShow.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvShow.setTag(2);
					lvShow_foot_more.setText(R.string.load_ing);
					lvShow_foot_more.setVisibility(android.view.View.VISIBLE);
					lvShow_foot_progress.setVisibility(android.view.View.VISIBLE);
					// 当前pageIndex
					show_page = show_page + 1;
					// Load-more uses type 0, so it always fetches from the server and never reads
					// the file cache.
					loadLvShowData(curShowCatalog, show_page, lvShowHandler, 3,0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				MainActivity.this.lvShow.onScroll(view, firstVisibleItem,visibleItemCount, totalItemCount);
			}
		});
		lvShow.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				show_page = AppContext.PAGE;
				loadLvShowData(curShowCatalog, show_page, lvShowHandler, 2,0);
			}
		});
	}
	
	// 初始化“首页标签”列表
	private void initHomeListView() {
		// lvHome holds the home tag rows and scene grids that getLvHandler3 fills.
		lvHome = (LinearLayout) findViewById(R.id.lv_home);	
		ScrollView v = (ScrollView)findViewById(R.id.jd_tags);
		// The jd_tags scroll view is forced visible; jd_tese inside it is shown or hidden
		// separately.
		v.setVisibility(android.view.View.VISIBLE);
		jd_tese = (RelativeLayout)findViewById(R.id.jd_tags_tese);
		// These handlers are created here, on the UI thread and before initHandler, because
		// initHandler may already start a tag request that posts to lvHomeHandler.
		lvHomeHandler = this.getLvHandler3(lvHome);	 
		AddButtonHandler = this.getLvHandler2(jd_tese);
		// RefreshHandler rebuilds one scene grid inside lvHome when a home tag button is tapped.
		RefreshHandler = this.getLvHandler4(lvHome);
	}
	
	//初始化handler	
	private void initHandler(){
		// Each list gets its own handler bound to its list, adapter and footer; the last argument
		// is the page size below which a result marks the list full.
		lvBdHandler = this.getLvHandler(lvBangdan,lvBdAdapter,lvBd_foot_more, lvBd_foot_progress, AppContext.PAGE_SIZE);
		lvMyShowHandler = this.getLvHandler(lvMyShow,lvMyShowAdapter,lvMyShow_foot_more, lvMyShow_foot_progress, AppContext.PAGE_SIZE);
		lvMyListHandler = this.getLvHandler(lvMyList,lvMyListAdapter,lvMyList_foot_more, lvMyList_foot_progress, AppContext.PAGE_SIZE);
		lvMySceneHandler = this.getLvHandler(lvMyScene,lvMySceneAdapter,lvMyScene_foot_more, lvMyScene_foot_progress, AppContext.PAGE_SIZE);
		lvMyCommentHandler = this.getLvHandler(lvMyComment,lvMyCommentAdapter,lvMyComment_foot_more, lvMyComment_foot_progress, AppContext.PAGE_SIZE);
		// With a threshold of 10, a show result whose getPageSize() is below 10 ends paging.
		lvShowHandler = this.getLvHandler(lvShow,lvShowAdapter,lvShow_foot_more, lvShow_foot_progress, 10);
		
		int have_list = sp.getInt("HAVE_LIST",0);
		// Start-up choice: with no list yet and first use recorded, open page 2 and load tags;
		// otherwise load the show list once with action 1 and type 1, which may show the file
		// cache first.
		if (have_list==0 && sp.getInt("IS_FIRST_USE",0)==1){
			mScrollLayout.snapToScreen(2); 
			setCurPoint(2);
			selectDialog.show();
			lvHome.setVisibility(android.view.View.GONE);
			selectDialog.show();	
			loadLvTagseData(lvHomeHandler, 1);	
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("IS_INIT_HOME",false);
			editor.commit();
		}else if (lvShowData.isEmpty()){
			lvShow.setVisibility(android.view.View.VISIBLE);
			// 第一次进入页面，加载数据
			show_page = AppContext.PAGE;
			loadLvShowData(curShowCatalog, show_page, lvShowHandler, 1,1);
		}
	}
	
	/**
	 * Builds the handler shared by all paged lists; it switches on arg2 to pick which data list to
	 * update, so the adapter passed in must be the one backed by that list.
	 */
	private Handler getLvHandler(final PullToRefreshListView lv,final BaseAdapter adapter,final TextView more,final ProgressBar progress,final int pageSize){
		return new Handler(){
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				// Every result first restores the scroll layout and hides the error panel, so a
				// success after an earlier failure brings the page back.
				mScrollLayout.setVisibility(android.view.View.VISIBLE);
				netword_error_relat.setVisibility(android.view.View.GONE);
				// The no_content panel is found through the grandparent of the footer text view,
				// so this relies on that ancestor being a LinearLayout that also contains
				// R.id.no_content.
				LinearLayout footer = (LinearLayout) more.getParent().getParent();
				LinearLayout nocontentLayout = (LinearLayout) footer.findViewById(R.id.no_content);
				// A what of -1 marks a failed request: the page is hidden behind the error panel,
				// and the list's arg2 code is stored on error_refresh so its button can repeat
				// that request.
				if(msg.what==-1){
					selectDialog.dismiss();
					netword_error_relat.setVisibility(android.view.View.VISIBLE);
					mScrollLayout.setVisibility(android.view.View.GONE);
					JSONObject tag = new JSONObject();
					try {
						tag.put("type", msg.arg2);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					error_refresh.setTag(tag);
					((AppException)msg.obj).makeToast(MainActivity.this);
					// A failed pull refresh still completes the refresh header, with the current
					// time formatted as MM-dd HH:mm, and scrolls to the top.
					if(msg.arg1 == 2){
						lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
						lv.setSelection(0);
					}
					
				}else{
					// arg2 names the list: 2 lvBdData, 8 lvShowData, 4 lvMyShowData, 6
					// lvMyListData, 7 lvMySceneData, 18 lvMyCommentData; actions 1 and 2 replace
					// the data and action 3 appends.
					switch(msg.arg2) {
						case 2:
							BangdanList nlist = (BangdanList)msg.obj;
							//处理listview数据
							if(msg.arg1 == 1 || msg.arg1 == 2){
								lvBdData.clear();//先清除原有数据
							}
							lvBdData.addAll(nlist.getBangdanlist());
							// setDivider(null) is applied again after every lvBangdan load.
							lvBangdan.setDivider(null);
							break;
						case 8:
							ShowList showlist = (ShowList)msg.obj;
							//处理listview数据
							if(msg.arg1 == 1 || msg.arg1 == 2){
								lvShowData.clear();//先清除原有数据
							}
							// The city prompt appears only when the server flags first use and the
							// IS_FIRST_USE preference is still 0; its message comes from the city
							// box's "msg" field.
							if(showlist.getIs_first_use()==1 && sp.getInt("IS_FIRST_USE",0)==0){
								JSONObject city_Box = showlist.getCity_Box();
								try {
									String city_msg = city_Box.getString("msg");
									show_city_change(showlist.getCity_Info(),city_msg);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
							lvShowData.addAll(showlist.getShowlist());
							// A positive getNew_num() shows a toast with the count of new items.
							if(showlist.getNew_num()>0){
								NewDataToast.makeText(MainActivity.this, getString(R.string.new_data_toast_message,showlist.getNew_num()), true).show();
							}
	                        	
							break;
						case 4:
							ShowList list = (ShowList)msg.obj;
							//处理listview数据
							if(msg.arg1 == 1 || msg.arg1 == 2){
								lvMyShowData.clear();//先清除原有数据
							}
							lvMyShowData.addAll(list.getShowlist());
							break;
						case 6:
							BangdanList slist = (BangdanList)msg.obj;
							//处理listview数据
							if(msg.arg1 == 1 || msg.arg1 == 2){
								lvMyListData.clear();//先清除原有数据
							}
							lvMyListData.addAll(slist.getBangdanlist());
							break;
						case 7:
							MyList flist = (MyList)msg.obj;
							//处理listview数据
							if(msg.arg1 == 1 || msg.arg1 == 2){
								lvMySceneData.clear();//先清除原有数据
							}
							lvMySceneData.addAll(flist.getList());
							break;
						case 18:
							MyCommentList commentlist = (MyCommentList)msg.obj;
							//处理listview数据
							if(msg.arg1 == 1 || msg.arg1 == 2){
								lvMyCommentData.clear();//先清除原有数据
							}
							lvMyCommentData.addAll(commentlist.getlist());
							break;
					}
					
					// The adapter is notified before the footer state and empty panel are set, so
					// the counts below reflect the updated data.
					adapter.notifyDataSetChanged();
					//更新listview底部显示状态即可
                    if(msg.what<pageSize){
                    	// A result below pageSize marks the list full (tag 3) and hides the
                    	// footer; otherwise tag 1 allows the next page. With pageSize 20, a result
                    	// of 12 ends paging and 20 allows another.
                    	lv.setTag(3);
                        more.setText(R.string.load_full);
                        progress.setVisibility(android.view.View.INVISIBLE);
                        more.setVisibility(android.view.View.INVISIBLE);
                    }else if(msg.what>=pageSize){
                    	lv.setTag(1);
                        more.setText(R.string.load_more);
                    }
                    
					// Only initial loads dismiss the loading dialog; for them the footer progress
					// is shown when exactly pageSize came back.
					if(msg.arg1 == 1){
						selectDialog.dismiss();
						if(msg.what==pageSize){
		                    progress.setVisibility(android.view.View.VISIBLE);
		                    more.setVisibility(android.view.View.VISIBLE);
		                }
					}
					
					//显示无数据提示
					if(adapter.getCount()==0){
						// The no_content panel shows while the adapter passed in has no items; its
						// count covers only the data list, not the header or footer.
						nocontentLayout.setVisibility(android.view.View.VISIBLE);
					}else{
						nocontentLayout.setVisibility(android.view.View.GONE);
					}
					// Pull refreshes end by updating the refresh header with the current time and
					// scrolling back to the top.
					if(msg.arg1 == 2){
						lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
						lv.setSelection(0);
					}
					
				}
			}
		};	
	}
	
	/**
	 * Records first use in the preferences at once, before the user answers, then asks whether to
	 * switch to the city in city_info.
	 */
	private void show_city_change(final JSONObject city_info,String msg) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("IS_FIRST_USE",1);
		editor.commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
	    builder.setMessage(msg).setCancelable(false)
	           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	 //切换城市
	   		         int  city_id_use = 2;
	   				 // Defaults (id 2, pinyin "xiamen") stay for any field city_info lacks; a
	   				 // JSONException stops reading, so fields read before it keep their new
	   				 // values.
	   				 String city_name_use = "厦门";
	   				 String pinyin_use = "xiamen";
	   				 try {
	   				    city_id_use = city_info.getInt("city_id");
	   				    city_name_use = city_info.getString("city_name");
	   				    pinyin_use = city_info.getString("city_pinyin");
					} catch (JSONException e) {
						e.printStackTrace();
					}
	   			 
	   				SharedPreferences.Editor editor = sp.edit();
	   				editor.putInt("CITY_ID",city_id_use); 
	   				editor.putString("CITY_NAME", city_name_use);
	   				editor.putString("CITY_PINYIN", pinyin_use);
	   				// All IS_INIT_* flags are set so each page reloads for the new city the next
	   				// time it is shown.
	   				editor.putBoolean("IS_INIT_LINE",true);
	   				editor.putBoolean("IS_INIT_BANGDAN",true);
	   				editor.putBoolean("IS_INIT_SHOW",true);
	   				editor.putBoolean("IS_INIT_HOME",true);
	   				editor.putInt("IS_FIRST_USE",1);
	   				editor.commit();
	   		        // onStart is called directly to apply the change at once; with HAVE_LINE 1 it
	   		        // reloads the show list.
	   		        onStart();
	               }
	           })
	           .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                     dialog.cancel();
	                }
	           })
	           .show();
		
	}

	
	/**
	 * Builds the handler that fills jd_tese one tag button per message.
	 */
	private Handler getLvHandler2(final RelativeLayout view) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// A what of 1 clears jd_tese; any other message carries one tag as JSON with name,
				// pinyin, scene_tags, group index i, index j within the group, and the group's
				// starting row as length.
				if(msg.what==1){
					if (view.getChildCount() > 0) {
						view.removeViewsInLayout(0, view.getChildCount());
					}
				}else{
					final JSONObject obj = (JSONObject) msg.obj;

					Button sc_tagnames = new Button(appContext);
					int i = 0;
					int j = 0;
					int length = 0;
					try {
						sc_tagnames.setText(obj.getString("name"));
						i = obj.getInt("i");
						j = obj.getInt("j");
						length = obj.getInt("length");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// Three buttons per row: width is (screen width - 150) / 3 in integer
					// division, so Math.ceil changes nothing; at a width of 720 that is 190.
					int button_width = (int)Math.ceil((width-150)/3);
					int tag_geight = 30;
					// han is the row within the group and yushu the column, from j / 3 and j % 3.
					int han = (int)Math.ceil(j/3);
					int yushu = (int)Math.ceil(j%3);
					// The first button of a group also places the group icon; only groups 0 to 3
					// get an image, and later groups get an empty ImageView.
					if(j==0){
						ImageView tag_img = new ImageView(appContext);
						if(i==0){
							tag_img.setImageResource(R.drawable.jd_tese);
						}else if(i==1){
							tag_img.setImageResource(R.drawable.jd_aiqu);
						}else if(i==2){
							tag_img.setImageResource(R.drawable.jd_xiuxianchu);
						}else if(i==3){
							tag_img.setImageResource(R.drawable.jd_fujin);
						}
						RelativeLayout.LayoutParams btParams_img = new RelativeLayout.LayoutParams(120, 100);
						btParams_img.leftMargin = 0;
						// Each group moves down 30 pixels per group index plus 130 per row already
						// used.
						btParams_img.topMargin = i*tag_geight + length*130;
						view.addView(tag_img, btParams_img);
					}
					RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(button_width, 100);
					sc_tagnames.setBackgroundResource(R.drawable.button_color);
					sc_tagnames.setGravity(Gravity.CENTER);
					sc_tagnames.setTextSize(14);
					sc_tagnames.setTextColor(0xFF4A4949);
					// Columns start at 100 and step by button width plus 20; both branches agree
					// because the extra term is 0 when yushu is 0. At width 720 with i 1, j 4,
					// length 2 the button lands at left 310 and top 30 + 3 x 130 = 420.
					if (yushu > 0) {
						btParams.leftMargin = yushu * button_width +100+yushu*20;
					} else {
						btParams.leftMargin = yushu * button_width +100;
					}
					btParams.topMargin = i*tag_geight + (han+length)*130;
					view.addView(sc_tagnames, btParams);
					// Tapping a tag opens the tag screen with its pinyin and the full scene tags
					// JSON, then hides jd_tese and shows lvHome again.
					sc_tagnames.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								UIHelper.showTagNameRedirect(view.getContext(), obj.getString("pinyin"),obj.getString("scene_tags"));
								jd_tese.setVisibility(android.view.View.GONE);
								lvHome.setVisibility(android.view.View.VISIBLE);
								mHeadTag.setSelected(false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		};
	}
	
	/**
	 * Builds the home page from a SceneTags result in three passes: the tag rows from home_tags,
	 * the two-column scene grids from home_show_tags and home_scenes, and the jd_tese buttons from
	 * home_scene_tags.
	 */
	@SuppressWarnings("deprecation")
	private Handler getLvHandler3(final LinearLayout view) {
		return new Handler() {
			
			public void handleMessage(Message msg) {
				netword_error_relat.setVisibility(android.view.View.GONE);
				mScrollLayout.setVisibility(android.view.View.VISIBLE);
				// On failure the retry type is always 1, which onNetErrorclicListen maps back to a
				// tag reload.
				if(msg.what==-1){
					selectDialog.dismiss();
					JSONObject tag = new JSONObject();
					try {
						tag.put("type", 1);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					error_refresh.setTag(tag);
					netword_error_relat.setVisibility(android.view.View.VISIBLE);
					mScrollLayout.setVisibility(android.view.View.GONE);
					((AppException)msg.obj).makeToast(MainActivity.this);
					
				}else{
					SceneTags obj = (SceneTags)msg.obj;
					home_scene_tags = obj.getScene_tags();
					home_scenes = obj.getScenes();
					home_show_tags = obj.getShow_tags();
					home_tags = obj.getTags();
					// Preferences, not the fields, decide whether the second row is used: with
					// HAVE_LIST 0 and IS_FIRST_USE 1, every group after the first is skipped and
					// its views hidden.
					int have_list = sp.getInt("HAVE_LIST",0);
					int is_first_use = sp.getInt("IS_FIRST_USE",0);
					final LinearLayout lv_home_first = (LinearLayout)view.findViewById(R.id.lv_home_first);	 
					final LinearLayout lv_home_second = (LinearLayout)view.findViewById(R.id.lv_home_second);
					ImageView lv_home_line_second = (ImageView)view.findViewById(R.id.lv_home_line_second);
					RelativeLayout lv_home_buttom_second = (RelativeLayout)view.findViewById(R.id.lv_home_buttom_second);
					// home_tags is a JSON array of arrays; group 0 fills lv_home_first and every
					// later group fills lv_home_second.
					if(!StringUtils.isEmpty(home_tags)){
						try {
							JSONArray tags_jsonArray = new JSONArray(home_tags);
							if(tags_jsonArray.length()>0){
								for(int i=0;i<tags_jsonArray.length();i++){
									if(have_list==0 && is_first_use==1&& i>0){
										lv_home_second.setVisibility(android.view.View.GONE);
										lv_home_line_second.setVisibility(android.view.View.GONE);
										lv_home_buttom_second.setVisibility(android.view.View.GONE);
									}else{
										lv_home_second.setVisibility(android.view.View.VISIBLE);
										lv_home_line_second.setVisibility(android.view.View.VISIBLE);
										lv_home_buttom_second.setVisibility(android.view.View.VISIBLE);
										JSONArray json2 = new JSONArray(tags_jsonArray.getString(i));
										if(json2.length()>0){
											for(int j=0;j<json2.length();j++){
												// The new Button and TextView are replaced at once
												// by existing children, so the row must have at
												// least as many children as the group has items.
												Button bu_showButton = new Button(view.getContext());
												TextView bu_showTextView = new TextView(view.getContext());
												final int type = i;
												final JSONObject bu_infoJsonObject = json2.getJSONObject(j);
												if(i==0){
													bu_showButton = (Button)lv_home_first.getChildAt(j);
													bu_showTextView = (TextView)findViewById(R.id.more_tag_first);
												}else{
													bu_showButton = (Button)lv_home_second.getChildAt(j);
													bu_showTextView = (TextView)findViewById(R.id.more_tag_second);
												}
												// A City object serves as the button's tag, holding
												// the item's name and pinyin for the click listener.
												final City tag_use = new City();
												tag_use.setCity_name(bu_infoJsonObject.getString("name"));
												tag_use.setCity_pinyin(bu_infoJsonObject.getString("pinyin"));
												bu_showButton.setText(bu_infoJsonObject.getString("name"));
												bu_showButton.setTag(tag_use);
												// The first item of a group is selected by default
												// and sets the more label to its name and pinyin.
												if(j==0){
													bu_showTextView.setText("更多"+bu_infoJsonObject.getString("name")+"景点");
													bu_showTextView.setTag(bu_infoJsonObject.getString("pinyin"));
													bu_showButton.setSelected(true);
												}else{
													bu_showButton.setSelected(false);
												}
												bu_showButton.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View arg0) {
														try {
															City tag_get = (City)arg0.getTag();
															// The pinyin "near" opens the nearby screen instead
															// of refreshing a grid.
															if(tag_get.getCity_pinyin().equals("near")){
																UIHelper.showNearRedirect(view.getContext());
															}else{
																TextView bu_showTextView = new TextView(view.getContext());
																// The row is deselected and the tapped button
																// selected; the more label and its tag follow the
																// new choice, and RefreshTag asks RefreshHandler to
																// rebuild the grid that matches this row.
																if(type==0&&lv_home_first.getChildCount()>0){
																	for(int k=0;k<lv_home_first.getChildCount();k++){
																		lv_home_first.getChildAt(k).setSelected(false);
																	}
																	bu_showTextView = (TextView)findViewById(R.id.more_tag_first);
																}else if(type==1&&lv_home_second.getChildCount()>0){
																	for(int k=0;k<lv_home_second.getChildCount();k++){
																		lv_home_second.getChildAt(k).setSelected(false);
																	}
																	bu_showTextView = (TextView)findViewById(R.id.more_tag_second);
																}
																bu_showTextView.setText("更多"+tag_get.getCity_name()+"景点");
																bu_showTextView.setTag(tag_get.getCity_pinyin());
																arg0.setSelected(true);
																RefreshTag(bu_infoJsonObject.getString("pinyin"),RefreshHandler,type);
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												});
												// The more label opens the tag screen with whichever
												// pinyin its tag holds at that moment, plus the
												// stored scene tags.
												bu_showTextView.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View arg0) {
														String tag_nameString = arg0.getTag().toString();
														UIHelper.showTagNameRedirect(view.getContext(), tag_nameString,home_scene_tags);
													}
												});
												
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					RelativeLayout sc_tags_first = (RelativeLayout) view.findViewById(R.id.sc_tags_first);
					RelativeLayout sc_tags_second = (RelativeLayout) view.findViewById(R.id.sc_tags_second);
					LayoutInflater inflater = LayoutInflater.from(appContext);
					// Both grids are emptied before rebuilding so a repeated load does not stack
					// duplicate cells.
					if (sc_tags_first.getChildCount() > 0) {
						sc_tags_first.removeViewsInLayout(0, sc_tags_first.getChildCount());
					}
					if (sc_tags_second.getChildCount() > 0) {
						sc_tags_second.removeViewsInLayout(0, sc_tags_second.getChildCount());
					}
					WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					// Grid sizes derive from screen width in integer arithmetic; at width 720 the
					// gap div is 22 and a cell is 326 wide and 247 high, so the second column ends
					// at 696.
					int div = (int) Math.ceil(width / 32);
					int img_width = (int) Math.ceil((width * 29) / 64);
					int img_heigth = (int) Math.ceil((width * 11) / 32);
					BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(appContext.getResources(),R.drawable.cover));
					if (!StringUtils.isEmpty(home_show_tags)) {
						try {
							JSONArray show_tags_jsonArray = new JSONArray(home_show_tags);
							// home_scenes is a JSON object keyed by the names listed in
							// home_show_tags; a missing or null key leaves that grid empty.
							JSONObject scenes_json = new JSONObject(home_scenes);
							if (show_tags_jsonArray.length() > 0) {
								for (int i = 0; i < show_tags_jsonArray.length(); i++) {
									if(have_list==0 && is_first_use==1&& i>0){
										lv_home_second.setVisibility(android.view.View.GONE);
										sc_tags_second.setVisibility(android.view.View.GONE);
										lv_home_line_second.setVisibility(android.view.View.GONE);
										lv_home_buttom_second.setVisibility(android.view.View.GONE);
									}else{
										lv_home_second.setVisibility(android.view.View.VISIBLE);
										sc_tags_second.setVisibility(android.view.View.VISIBLE);
										lv_home_line_second.setVisibility(android.view.View.VISIBLE);
										lv_home_buttom_second.setVisibility(android.view.View.VISIBLE);
										String tag_nameString = show_tags_jsonArray.getString(i);
										if(!scenes_json.isNull(tag_nameString)){
											JSONArray sc_tags_json = new JSONArray(scenes_json.getString(tag_nameString));
											if (sc_tags_json.length() > 0) {
												for (int j = 0; j < sc_tags_json.length(); j++) {
													final JSONObject now_use = sc_tags_json.getJSONObject(j);
													RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(img_width, img_heigth);
													RelativeLayout headView = (RelativeLayout) inflater.inflate(R.layout.cell_scene, null);
													RelativeLayout relat_scene = (RelativeLayout)headView.findViewById(R.id.relat_scene);
													ImageView img_coverImageView = (ImageView) relat_scene.findViewById(R.id.tag_listitem_image);
													TextView img_textTextView = (TextView) relat_scene.findViewById(R.id.sc_name);
													TextView img_content = (TextView) relat_scene.findViewById(R.id.tag_listitem_title);
													// The cover is requested only when the item's image
													// is not null; otherwise the view keeps its layout
													// default.
													if(!sc_tags_json.getJSONObject(j).isNull("image")){
														imageLoader.displayImage(now_use.getString("image"), img_coverImageView, options);
													}
													img_textTextView.setText(now_use.getString("name"));
													img_content.setText(now_use.getString("content"));
													
													// Two columns: han = j / 2 and yushu = j % 2; top is
													// han x cell height + div, left is div for column 0
													// and 2 x div + cell width for column 1. At width
													// 720, j 3 lands at left 370, top 269.
													int han = (int) Math.ceil(j / 2);
													int yushu = (int) Math.ceil(j % 2);
													btParams.topMargin = han * img_heigth + div;
													if (yushu > 0) {
														btParams.leftMargin = (yushu + 1)	* div + yushu * img_width;
													} else {
														btParams.leftMargin = (yushu + 1) * div;
													}
													// Group 0 fills sc_tags_first; every other group
													// fills sc_tags_second.
													if(i==0){
														sc_tags_first.addView(relat_scene,btParams);
													}else{
														sc_tags_second.addView(relat_scene,btParams);
													}
													// Tapping a cell opens the scene by its id and name.
													relat_scene.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View arg0) {
															try {
																Tag tag = new Tag();
																tag.setId(now_use.getInt("id"));
																tag.setTitle(now_use.getString("name"));
																UIHelper.showSceneRedirect(view.getContext(), tag);
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													});
												}
											}
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// jd_tese is cleared and the counters reset before buttons are queued, so
					// messages from this load start from an empty container.
					if(!StringUtils.isEmpty(home_scene_tags)){
						if (jd_tese.getChildCount() > 0) {
							jd_tese.removeViewsInLayout(0, jd_tese.getChildCount());
						}
						row_number = 0;
						tags_number = 0;
						try {
							JSONArray tags_jsonArray = new JSONArray(home_scene_tags);
							if(tags_jsonArray.length()>0){
								for(int i=0;i<tags_jsonArray.length();i++){
									JSONArray json2 = new JSONArray(tags_jsonArray.getString(i));
									if(json2.length()>0){
										for(int j=0;j<json2.length();j++){
											// Each button goes through AddButton with its group's
											// starting row; the threads may deliver messages in
											// any order, but each carries its own i, j and length,
											// so positions do not depend on arrival order.
											AddButton(json2.getJSONObject(j).getString("name"),json2.getJSONObject(j).getString("pinyin"),AddButtonHandler,i,j,row_number,home_scene_tags);
										}
										// Groups advance by whole rows: with groups of 4 and 2
										// items, the first uses rows 0 and 1, the second starts at
										// row 2, and row_number ends at 3.
										row_number = (int)Math.ceil((float)json2.length()/(float)3)+row_number;
										tags_number = json2.length()+tags_number;	
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// lvHome becomes visible and the dialog is dismissed only after all three
					// passes; a JSON error in one pass skips only the rest of that pass.
					view.setVisibility(android.view.View.VISIBLE);
					selectDialog.dismiss();
				}
			}
		};	
	}
	
	/**
	 * Rebuilds one scene grid for the tag name in msg.obj: what 1 targets sc_tags_first and any
	 * other value sc_tags_second, using the same sizes and two-column layout as getLvHandler3.
	 */
	@SuppressWarnings("deprecation")
	private Handler getLvHandler4(final LinearLayout view) {
		return new Handler() {
			public void handleMessage(Message msg) {
				RelativeLayout now_viewLayout = new RelativeLayout(appContext);
				if(msg.what==1){
					now_viewLayout = (RelativeLayout) view.findViewById(R.id.sc_tags_first);
				}else{
					now_viewLayout = (RelativeLayout) view.findViewById(R.id.sc_tags_second);
				}
				if (now_viewLayout.getChildCount() > 0) {
					now_viewLayout.removeViewsInLayout(0, now_viewLayout.getChildCount());
				}
				String tag_name = (String)msg.obj;
				LayoutInflater inflater = LayoutInflater.from(appContext);
				WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				int div = (int) Math.ceil(width / 32);
				int img_width = (int) Math.ceil((width * 29) / 64);
				int img_heigth = (int) Math.ceil((width * 11) / 32);
				BitmapManager bmpManager = new BitmapManager(BitmapFactory.decodeResource(appContext.getResources(),R.drawable.cover));
				// Cells are drawn only if home_show_tags and home_scenes were stored by an earlier
				// tag load; the grid is cleared either way.
				if (!StringUtils.isEmpty(home_show_tags)) {
					try {
						JSONObject scenes_json = new JSONObject(home_scenes);
						if(!scenes_json.isNull(tag_name)){
							JSONArray sc_tags_json = new JSONArray(scenes_json.getString(tag_name));
							if (sc_tags_json.length() > 0) {
								for (int j = 0; j < sc_tags_json.length(); j++) {
									final JSONObject now_use = sc_tags_json.getJSONObject(j);
									RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(img_width, img_heigth);
									RelativeLayout headView = (RelativeLayout) inflater.inflate(R.layout.cell_scene, null);
									RelativeLayout relat_scene = (RelativeLayout)headView.findViewById(R.id.relat_scene);
									ImageView img_coverImageView = (ImageView) relat_scene.findViewById(R.id.tag_listitem_image);
									TextView img_textTextView = (TextView) relat_scene.findViewById(R.id.sc_name);
									TextView img_content = (TextView) relat_scene.findViewById(R.id.tag_listitem_title);
									if(!sc_tags_json.getJSONObject(j).isNull("image")){
										imageLoader.displayImage(sc_tags_json.getJSONObject(j).getString("image"), img_coverImageView, options);
									}
									img_textTextView.setText(now_use.getString("name"));
									img_content.setText(now_use.getString("content"));
									
									int han = (int) Math.ceil(j / 2);
									int yushu = (int) Math.ceil(j % 2);
									btParams.topMargin = han * img_heigth + div;
									if (yushu > 0) {
										btParams.leftMargin = (yushu + 1)	* div + yushu * img_width;
									} else {
										btParams.leftMargin = (yushu + 1) * div;
									}
									now_viewLayout.addView(relat_scene,btParams);
									relat_scene.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											try {
												Tag tag = new Tag();
												tag.setId(now_use.getInt("id"));
												tag.setTitle(now_use.getString("name"));
												UIHelper.showSceneRedirect(view.getContext(), tag);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};	
	}
	
	/**
	 * Hands one tag's data to the handler from a background thread; the message always has what 2,
	 * so getLvHandler2 treats it as an add, never a clear.
	 */
	private void AddButton(final String name,final String pinyin,final Handler handler,final int i,final int j,final int length,final String scene_tags){
		new Thread(){
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("name", name);
					object.put("pinyin", pinyin);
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
	
	/**
	 * Posts the tag name to the handler; type 0 becomes what 1 for the first grid, any other type
	 * what 2 for the second.
	 */
	private void RefreshTag(final String name,final Handler handler,final int type){
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.obj = name;
				if(type==0){
					msg.what = 1;
				}else{
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Posts what 1, which getLvHandler2 treats as clearing its container.
	 */
	private void DelButton(final Handler handler){
		new Thread(){
			public void run() {
				Message msg = handler.obtainMessage();
				msg.obj = 1;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	

	/**
	 * Fetches one page of the catalog for the current city_id off the UI thread; only action 2
	 * asks getBdList to refresh, and arg2 2 routes the result to lvBdData.
	 */
	private void loadLvBdData(final int catalog,final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					BangdanList list = appContext.getBdList(catalog, pageIndex, isRefresh,city_id);
					msg.obj = list;//保存对象
					// what carries getPageSize(), which the handler compares with the list's page
					// size; -1 signals an AppException stored in obj.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				msg.arg2 = 2;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Fetches the show list; unlike the other loaders, actions 1 and 2 both refresh, and type 1
	 * tries a per-city file cache first.
	 */
	private void loadLvShowData(final int catalog,final int pageIndex,final Handler handler,final int action,final int type){
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2 || action == 1)
					isRefresh = true;
				// The first-use preference is written by show_city_change only; the field becomes 1
				// before the request for actions other than 1 and after any successful request, so
				// only an initial load can send 0.
				if(action!=1){
					is_first_use=1;
				}
					
				int old_new_id = 0;
				ShowList list_Cache =  new ShowList();
				// Type 1 reads the cached JSON for this city; the first cached show's id becomes
				// old_new_id and is sent with the request, and a parse error leaves it 0.
				if(type==1){
					String str = FileUtils.read(appContext, "city_show_"+city_id);
		    		if(str.length()>0){
		    			try {
							list_Cache = ShowList.parse2(str);
							if(list_Cache.getShowlist().size()>0){
								old_new_id = list_Cache.getShowlist().get(0).getId();
							}
						} catch (JSONException e) {
						}
		    		}
				}
				Message msg = handler.obtainMessage();
				try {
					ShowList list = appContext.getShowList(is_first_use,pageIndex, isRefresh,city_id,old_new_id,user);
					is_first_use=1;
					// With a cache hit the cached list is shown, taking only the new item count
					// from the server; otherwise the server list is shown and, on a refresh,
					// written to the cache file for the next type 1 load.
					if(type==1 && old_new_id>0){
						msg.obj = list_Cache;
						list_Cache.setNew_num(list.getNew_num());
						msg.what = list_Cache.getPageSize();
					}else{
						if(isRefresh){
							FileUtils.write(appContext, "city_show_"+city_id, list.getJson());
						}
						msg.obj = list;//保存对象
						msg.what = list.getPageSize();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				// arg2 8 routes the result to lvShowData in getLvHandler.
				msg.arg2 = 8;
				handler.sendMessage(msg);
			}
		}.start();
	}
			
	/**
	 * Fetches a LineList page of the catalog for city_id and posts it with arg2 3; only action 2
	 * refreshes.
	 */
	private void loadLvLineData(final String catalog,final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					LineList list = appContext.getLineList(catalog, pageIndex, isRefresh,city_id);
					msg.obj = list;//保存对象
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				msg.arg2 = 3;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	/**
	 * Fetches the home tags for city_id; success is what 1 and failure -1, and getLvHandler3 reads
	 * only what and obj.
	 */
	private void loadLvTagseData(final Handler handler,final int action){
		new Thread(){
			public void run() {
				if ( action==2){
					
				}
				Message msg = handler.obtainMessage();
				try {
					SceneTags list = appContext.getTagsShowlist(city_id);
					msg.obj = list;//保存对象
					msg.what = 1;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//告知handler当前是下拉还是下拉刷新数据
				msg.arg2 = 3;//告知handler当前操作的栏目
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Fetches a page of the user's shows for the catalog; arg2 4 routes it to lvMyShowData.
	 */
	private void loadLvMyShowData(final String catalog,final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					ShowList list = appContext.getMyShow(catalog, pageIndex, isRefresh,user);
					msg.obj = list;//保存对象
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//告知handler当前是下拉还是下拉刷新数据
				msg.arg2 = 4;//告知handler当前操作的栏目
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Fetches a page of the user's bd list; arg2 6 routes it to lvMyListData.
	 */
	private void loadLvMyBdData(final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					BangdanList list = appContext.getMyBd(pageIndex, isRefresh,user);
					msg.obj = list;//保存对象
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//告知handler当前是下拉还是下拉刷新数据
				msg.arg2 = 6;//告知handler当前操作的栏目
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Fetches a page of the user's liked items for the catalog; arg2 7 routes it to lvMySceneData
	 * as a MyList.
	 */
	private void loadLvMyLikeData(final String catalog,final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					MyList list = appContext.getMyList(catalog,pageIndex, isRefresh,user);
					msg.obj = list;//保存对象
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//告知handler当前是下拉还是下拉刷新数据
				msg.arg2 = 7;//告知handler当前操作的栏目
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Fetches the user's favorites as a LineList page and posts it with arg2 7, the same code as
	 * loadLvMyLikeData.
	 */
	private void loadLvMyFavoriteData(final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					LineList list = appContext.getMyFavoriteList(pageIndex, isRefresh,user);
					msg.obj = list;//保存对象
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//告知handler当前是下拉还是下拉刷新数据
				msg.arg2 = 7;//告知handler当前操作的栏目
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Fetches a page of the user's comments; arg2 18 routes it to lvMyCommentData.
	 */
	private void loadLvMyCommentData(final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				boolean isRefresh = false;
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					MyCommentList list = appContext.getMyComment(pageIndex, isRefresh,user);
					msg.obj = list;//保存对象
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;//告知handler当前是下拉还是下拉刷新数据
				msg.arg2 = 18;//告知handler当前操作的栏目
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	// 场景按钮点击事件
	private View.OnClickListener onIbSceneListen = new View.OnClickListener() {
		// Maps scene button ids to fixed positions 0 to 5 in mTagTitles and mTagIds; ib_recommend
		// and ib_near open their screens directly and leave position at -1, so no tag screen
		// opens.
		@Override
		public void onClick(View v) {
			int position = -1;
			switch (v.getId()) {
			case R.id.ib_recommend:
				UIHelper.showRecommendRedirect(v.getContext());
				break;
			case R.id.ib_near:
				UIHelper.showNearRedirect(v.getContext());
				break;
			case R.id.ib_scene_njl:
				position = 0;
				break;
			case R.id.ib_scene_ps:
				position = 1;
				break;
			case R.id.ib_scene_wq:
				position = 2;
				break;
			case R.id.ib_scene_xxqc:
				position = 3;
				break;
			case R.id.ib_scene_gy:
				position = 4;
				break;
			case R.id.ib_scene_fjq:
				position = 5;
				break;
			}
			if (position >= 0) {
				String title = mTagTitles[position];
				String id = mTagIds[position];
				UIHelper.showTagRedirect(v.getContext(), title, Integer.parseInt(id));
			}
		}
	};
	// 点线点击事件
	private View.OnClickListener onBdonclicListen = new View.OnClickListener() {
		// Both catalog buttons are reset to grey 0xFF7B7A7A and enabled, then the tapped one is
		// selected, disabled and coloured, so the active catalog cannot be tapped again.
		@Override
		public void onClick(View v) {
			// 初始化
			main_head_bd_tuiian.setSelected(false);
			main_head_bd_remen.setSelected(false);
			main_head_bd_remen.setEnabled(true);
			main_head_bd_tuiian.setEnabled(true);
			main_head_bd_tuiian.setTextColor(0xFF7B7A7A);
			main_head_bd_remen.setTextColor(0xFF7B7A7A);
			
			
			switch (v.getId()) {
			case R.id.main_head_bd_remen:
				curBdCatalog = 2;
				main_head_bd_remen.setSelected(true);
				main_head_bd_remen.setEnabled(false);
				main_head_bd_remen.setTextColor(0xFF5FAFFA);
				break;
			case R.id.main_head_bd_tuiian:
				main_head_bd_tuiian.setSelected(true);
				main_head_bd_tuiian.setEnabled(false);
				curBdCatalog = 1;
				main_head_bd_tuiian.setTextColor(0xFF5FAFFA);
				break;
			}
			// The new catalog always restarts at page 1 with action 1, which replaces lvBdData;
			// the dialog is shown only when the list is empty, and the handler dismisses it for
			// action 1.
			bd_page = AppContext.PAGE;
			if(lvBdData.size()==0){
				selectDialog.show();	
			}
			loadLvBdData(curBdCatalog, bd_page, lvBdHandler,1);
		}	
	};
	// 网络错误按钮点击事件
	private View.OnClickListener onNetErrorclicListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is set by a handler after a failure; a tag without "type" makes the click
			// return early.
			JSONObject tag = (JSONObject)v.getTag();
			int type = 0;
			try {
				type = tag.getInt("type");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			// INVISIBLE keeps the panel's space while the retry runs; another failure makes it
			// visible again.
			netword_error_relat.setVisibility(android.view.View.INVISIBLE);
			
			selectDialog.show();
			// The type is the arg2 code of the failed list, or 1 for tags, and each case repeats
			// that list's page-1 load with action 1; an unknown type only leaves the dialog
			// showing.
			switch (type) {
			case 1:	
				lvHome.setVisibility(android.view.View.GONE);
				selectDialog.show();	
				loadLvTagseData(lvHomeHandler, 1);
				break;
			case 2:
				bd_page = AppContext.PAGE;
				loadLvBdData(curBdCatalog, bd_page, lvBdHandler,1);
				break;
			case 4:
				myshow_page = AppContext.PAGE;
				loadLvMyShowData(curMycatalog, myshow_page, lvMyShowHandler,1);
				break;
			case 6:
				mylist_page = AppContext.PAGE;
				loadLvMyBdData(mylist_page, lvMyListHandler,1);
				break;
			case 7:
				myscene_page = AppContext.PAGE;
				loadLvMyLikeData(curMycatalog, myscene_page, lvMySceneHandler,1);
				break;
			case 8:
				show_page = AppContext.PAGE;
				loadLvShowData(curShowCatalog, show_page, lvShowHandler,1,0);
				break;
			case 18:
				mycomment_page = AppContext.PAGE;
				loadLvMyCommentData(mycomment_page, lvMyCommentHandler,1);
				break;
			}
		}	
	};
	
	// 我的标签点击事件
	private View.OnClickListener myClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tab resets the others, shows its own list and reloads page 1 with action 1, so
			// the dialog shown here is dismissed by that list's handler.
			setMyBtnDefaultStatus();
			selectDialog.show();	
			switch (v.getId()) {
			case R.id.btn_my_show:
				lvMyShow.setVisibility(android.view.View.VISIBLE);
				btn_my_Show.setSelected(true);
				btn_my_Show.setEnabled(false);
				myshow_page = AppContext.PAGE;
				loadLvMyShowData(curMycatalog, AppContext.PAGE, lvMyShowHandler,1);
				break;
			case R.id.btn_my_list:
				lvMyList.setVisibility(android.view.View.VISIBLE);
				btn_my_List.setSelected(true);
				btn_my_List.setEnabled(false);
				mylist_page = AppContext.PAGE;
				loadLvMyBdData(AppContext.PAGE, lvMyListHandler,1);
				break;
			case R.id.btn_my_scene:
				lvMyScene.setVisibility(android.view.View.VISIBLE);
				btn_my_Scene.setSelected(true);
				btn_my_Scene.setEnabled(false);
				myscene_page = AppContext.PAGE;
				loadLvMyLikeData(curMycatalog, AppContext.PAGE, lvMySceneHandler,1);
				break;
			case R.id.btn_my_comment:
				lvMyComment.setVisibility(android.view.View.VISIBLE);
				btn_my_Comment.setSelected(true);
				btn_my_Comment.setEnabled(false);
				mycomment_page = AppContext.PAGE;
				loadLvMyCommentData(AppContext.PAGE, lvMyCommentHandler,1);
				break;
			}
		}	
	};
	
	//退出系统
	private long exitTime = 0;

	/**
	 * Back must be pressed twice within 2000 ms to exit: the first press shows a toast and sets
	 * exitTime, a second press 1500 ms later finishes and ends the process, while one 2500 ms
	 * later only shows the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	  if (keyCode == KeyEvent.KEYCODE_BACK 
	    && event.getAction() == KeyEvent.ACTION_DOWN) { 
	    if ((System.currentTimeMillis() - exitTime) > 2000) { 
	      Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show(); 
	      exitTime = System.currentTimeMillis(); 
	    } else { 
	      finish(); 
	      System.exit(0); 
	    }
	    return true; 
	  }
	  return super.onKeyDown(keyCode, event); 
	}
	
	// 分享设置
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
	
	/**
	 * Forwards activity results to the social service's SSO handler for that request code; a code
	 * with no handler gives null and is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		// lvHome is hidden before the activity is destroyed.
		lvHome.setVisibility(View.GONE);
		super.onDestroy();
	}
	
}
