/*
 * Shows the tickets of one scenic spot, chosen by the "sid" and "title" extras, in a
 * pull-to-refresh list whose footer holds a dial row and an expandable order-notice row. Each load
 * runs on a background thread in loadLvData and posts one Message to lvHandler, which updates
 * lvData and the views on the main thread. The message carries the action in arg1 (1 initial or
 * retry, 2 pull refresh, 3 load more) and, in what, the page count reported by the result, or -1
 * on failure. The list's tag is the paging state shared by the scroll listener and the handler.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewTicketDetailAdapter;
import com.obvetec.zby.bean.TicketDetail;
import com.obvetec.zby.bean.TicketDetailList;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 门票列表界面
 */
@SuppressLint("SimpleDateFormat") public class TicketDetailListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Pull-to-refresh list; its tag holds the load state read by the scroll listener: 1 means more
	 * pages exist, 2 a page is loading, 3 means everything is loaded.
	 */
	private PullToRefreshListView lv;
	private RelativeLayout error_empty;
	private ListViewTicketDetailAdapter lvAdapter;  //listview适配器
	private List<TicketDetail> lvData = new ArrayList<TicketDetail>();  //listview结果集
	/**
	 * Scenic spot id from the "sid" extra, passed to every load.
	 */
	private int curId;
	/**
	 * Page index of the next request: reset to AppContext.PAGE on retry and pull refresh, raised
	 * by one before each load-more.
	 */
	private int ticket_page = AppContext.PAGE;  //当前开始页
	private AppContext appContext;
	private Handler lvHandler;   
	private SelectDialog selectDialog;
	private ImageView direction_key_btn;
	private LinearLayout ticket_detail_lv_footer;
	private View layout;
	private LayoutInflater inflater;
	private PopupWindow menuWindow;
	private RelativeLayout scene_commissioner_rl;   //客服电话
	private RelativeLayout scene_order_notice_rl;   //下单须知
	private View lv_footer;
	private String head_title;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;                //网络错误刷新按钮
	private TicketDetailList tDetailList;        //门票对象
	private TextView order_notice_tv;          //下单铭细详情
	private LinearLayout order_notice;        //下单铭细值展开表
	private TextView booking_notice_tv;      //预约说明
	private LinearLayout booking_notice_layout;  //预约说明布局
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_detail_list);
		appContext = (AppContext)getApplication();
 		// initListView must run first, because initHandler starts the first load and the handler
 		// touches the views built there.
 		this.initListView();
		this.initHandler();
	}
	
	private void initListView(){
		super.initView();
		// The loading dialog stays up, since outside touches do not cancel it, until the handler
		// dismisses it on the first result, success or failure.
		selectDialog = new SelectDialog(this,R.style.dialog);  
		Window win = selectDialog.getWindow();  
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();  
        params.x = 0;
        params.y = 0;  
        selectDialog.setCanceledOnTouchOutside(false);
        win.setAttributes(params);  
		selectDialog.show();
		// getExtras returns null for an intent without extras, so this screen must be started with
		// "sid" and "title".
		Bundle bundle = this.getIntent().getExtras();
		curId = bundle.getInt("sid");
		head_title = bundle.getString("title");
		TextView header_title = (TextView)findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(head_title+"门票");
		lvAdapter = new ListViewTicketDetailAdapter(this,lvData,R.layout.cell_scene_all_ticket);
        netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);// 网络错误提示布局
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
 				// Retry restarts at the first page with action 1 so the handler replaces rather
 				// than appends.
 				ticket_page = AppContext.PAGE;
				// 1：初始加载
				loadLvData(curId,ticket_page,lvHandler,1);
			}
		});
		error_empty = (RelativeLayout) findViewById(R.id.error_empty);
		error_empty.setVisibility(View.GONE);
		//初始化尾界面
		lv_footer = getLayoutInflater().inflate(R.layout.ticket_detail_listview_footer, null);
		ticket_detail_lv_footer = (LinearLayout)lv_footer.findViewById(R.id.ticket_detail_lv_footer);
		scene_commissioner_rl = (RelativeLayout)lv_footer.findViewById(R.id.scene_commissioner_rl);
		scene_order_notice_rl =	(RelativeLayout)lv_footer.findViewById(R.id.scene_order_notice_rl);
		order_notice_tv = (TextView)lv_footer.findViewById(R.id.order_notice_tv);
		order_notice = (LinearLayout)lv_footer.findViewById(R.id.order_notice);
		direction_key_btn = (ImageView)lv_footer.findViewById(R.id.direction_key_btn);
		
		scene_commissioner_rl.setOnClickListener(this);
		scene_order_notice_rl.setOnClickListener(this);
		lv = (PullToRefreshListView)this.findViewById(R.id.frame_listview_list);
		//将footer添加到listview当中
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 and the footer row never open a detail screen.
				if(position != 0){
					if(view != lv_footer){
						TicketDetail ticketDetail = null;
						// The clicked ticket is read from a view tag: the row itself when it is a
						// TextView, else its ticket_name_text child.
						if (view instanceof TextView) {
							ticketDetail = (TicketDetail)view.getTag();
	 					} else {
 							TextView tv = (TextView)view.findViewById(R.id.ticket_name_text);
							ticketDetail = (TicketDetail)tv.getTag();
  						}
 						if (ticketDetail != null ) {
  							// Only the ticket sid and this screen's title are passed on, in a
  							// fresh TicketDetail.
  							TicketDetail td = new TicketDetail();
							td.setSid(ticketDetail.getSid());
							td.setSname(head_title);
							UIHelper.showTicketDetailListRedirect(TicketDetailListActivity.this, td);
 						}
  					}
 				}
			}
		});
		//加载列表显示
		lv.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh widget keeps tracking scroll state itself.
				lv.onScrollStateChanged(view, scrollState);
				
				if(lvData.isEmpty()) return;
				
				//是否已经滚动到底部
				boolean isLastData = false;
				try {
					// The bottom counts as reached only when the footer's position is the last
					// visible one; any exception here is treated as not at the bottom.
					if(view.getPositionForView(lv_footer) == view.getLastVisiblePosition()){
						isLastData = true;
					}
					ticket_detail_lv_footer.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					isLastData = false;
				}
			
 				// Only state 1 starts a load, and it is set to 2 first, so further scrolls while
 				// that page is in flight start nothing. Example: tag 1 and footer visible gives
 				// tag 2, ticket_page + 1, action 3.
 				int lvDataState = StringUtils.toInt(lv.getTag());
				// 1：还有更多数据
				if(isLastData && lvDataState==1){
 					//当前状态
					lv.setTag(2);
					//页数
					ticket_page ++;
 					//加载更多（3：底部加载）
					loadLvData(curId,ticket_page, lvHandler,3);
				}
			}
				
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//下拉刷新
				lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);    	
			}	
		});
		//加载下拉刷新的界面
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//加载此数据开始从第一页开始
				ticket_page = AppContext.PAGE;
 				//加载重新刷新（2：下拉刷新）
				loadLvData(curId,ticket_page, lvHandler,2);
			}
		});
	 
	}
	
	// 异步加载操作
	private void initHandler() {
		lvHandler = new Handler() {
 			public void handleMessage(Message msg) {
 				// Every result first dismisses the dialog and shows the list and footer, before
 				// the error or data branch adjusts them.
 				selectDialog.dismiss();
 				lv.setVisibility(View.VISIBLE);
				ticket_detail_lv_footer.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
 				//加载完成数据后，将此listview 当前的状态进行刷新
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lv.setSelection(0);
				}
 				// Failure hides the list and footer, shows the network error layout and toasts the
 				// AppException from obj; lv's tag is left unchanged.
 				if (msg.what == -1) {
 					lv.setVisibility(View.GONE);
					ticket_detail_lv_footer.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(TicketDetailListActivity.this);
 				} else {
 					TicketDetailList tlist = (TicketDetailList) msg.obj;
 					tDetailList = tlist;
					// 清空以前的已下载的数据
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						lvData.clear();
					}
					lvData.addAll(tlist.getTicketDetailList());
					lvAdapter.notifyDataSetChanged();
 					// Empty only when nothing at all has been loaded, since a load-more appends to
 					// earlier rows.
 					if (lvData.size() == 0) {
						error_empty.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
						ticket_detail_lv_footer.setVisibility(View.GONE);
						netword_error_relat.setVisibility(View.GONE);
					} else {
						// 数据全部加载完成（3），否则还有更多数据（1）
 						if (msg.what < AppContext.PAGE_SIZE) {
							lv.setTag(3);
						} else {
  							lv.setTag(1);
 						}
  						if (msg.arg1 == 1) {
							selectDialog.dismiss();
							if(msg.what == AppContext.PAGE_SIZE){
								ticket_detail_lv_footer.setVisibility(View.VISIBLE);
							}
  						}
					}
				}
			}
		};
		// 直接调用listview 的异步请求方法，为加载默认的数据
		loadLvData(curId,AppContext.PAGE, lvHandler,1);
	}
	
	// 实现listview 的异步请求业务
	private void loadLvData(final int curId, final int pageIndex,
			final Handler handler, final int action) {
		// Each call starts its own thread.
		new Thread() {
			@Override
			public void run() {
				boolean isRefresh = false;
				// Only pull refresh asks getTicketDetailList for a refresh.
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
 				try {
 					TicketDetailList list = appContext.getTicketDetailList(curId, pageIndex, isRefresh);
					msg.obj = list;
					// This count is what the handler compares with AppContext.PAGE_SIZE to decide
					// whether more pages exist.
					msg.what = list.getPageSize();      
 				} catch (AppException e) {
					e.printStackTrace();
					// -1 marks failure; the exception travels in obj so the handler can toast it.
					msg.what = -1;
					msg.obj = e;
				}
				// The action is set on both paths so the handler can tell initial, refresh and
				// load-more results apart.
				msg.arg1 = action; 
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		//客服电话拨打
		if(v.getId() == scene_commissioner_rl.getId()){
			// Both footer actions read the first item of the list, so they need a non-empty load
			// to have completed first; a later empty page leaves the list as it was.
			TicketDetail ticketdetail = lvData.get(0);
			long kefu_tel = ticketdetail.getKefu_tel();
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+kefu_tel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);	
		}else if(v.getId() == scene_order_notice_rl.getId()){
			TicketDetail ticketdetail = lvData.get(0);
			String first_xieyi = ticketdetail.getFirst_xieyi();
			// The notice text is reloaded from the first ticket on every click.
			order_notice_tv.setText(first_xieyi);
			if(order_notice.getVisibility() == View.GONE){
				direction_key_btn.setImageResource(R.drawable.upicon);
 				order_notice.setVisibility(View.VISIBLE);
				Animation translateAnimation = null;
				// Expanding fades from 0 to 1 and slides down from one own height above, each over
				// 500 ms; the controller applies this to order_notice's children, each starting
				// half a duration after the one before.
				AnimationSet animationSet = new AnimationSet(true);
				Animation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
				alphaAnimation.setDuration(500);
				animationSet.addAnimation(alphaAnimation);
				translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0.0f,
						Animation.RELATIVE_TO_SELF,0.0f,
						Animation.RELATIVE_TO_SELF,-1.0f,
						Animation.RELATIVE_TO_SELF,0.0f);
				translateAnimation.setDuration(500);
				animationSet.addAnimation(translateAnimation);
				LayoutAnimationController controller = new LayoutAnimationController(animationSet, 0.5f);
				order_notice.setLayoutAnimation(controller);
				lv.setSelection(lv.getBottom());
			}else{
				// Collapsing hides the notice at once, with no animation.
				direction_key_btn.setImageResource(R.drawable.downicon);
				order_notice.setVisibility(View.GONE);
			}
		}
	}
}
