/*
 * Shows the comment list for one item, whose id and title arrive as intent extras, and lets a
 * logged-in user post a new comment. Loading runs on worker threads in loadLvData. Each load posts
 * a Message to lvHandler: obj holds the CommentList and what holds its page size, or what is -1
 * and obj the AppException, while arg1 holds the action code. lvHandler then replaces or appends
 * to lvData, refreshes the adapter and stores the paging state as the list view's tag. The retry,
 * pull-to-refresh, scroll-to-end and post-comment paths all go back through loadLvData and share
 * comment_page and lvData. initListView must run before initHandler, because initHandler starts
 * the first load.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewCommentAdapter;
import com.obvetec.zby.bean.Comment;
import com.obvetec.zby.bean.CommentList;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表页面
 */
public class CommentActivity extends BaseActivity
{
	private int curId;
	/**
	 * Page index of the last request; reset to AppContext.PAGE on the first load, a refresh, a
	 * retry or a new post, and incremented on each load-more.
	 */
	private int comment_page = AppContext.PAGE;
	private PullToRefreshListView lv;
	private ProgressBar lv_foot_progress;
	private TextView lv_foot_more;
	private LinearLayout comment_layout;
	private ListViewCommentAdapter lvAdapter;
	/**
	 * Backing list shared with lvAdapter; it is cleared and filled only inside lvHandler, on the
	 * main thread.
	 */
	private List<Comment> lvData = new ArrayList<Comment>();
	private View lv_footer;
	private Handler lvHandler;
	private RelativeLayout netword_error_relat;
	private SelectDialog selectDialog;
	private Button error_refresh,submit;
	private AppContext appContext;
	private EditText content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		
		super.initView();
		
		appContext = (AppContext) getApplication();
		// The returned user is checked again at submit time through getError().
		user = appContext.checkLogin(this);
		
		
		initListView();// 初始化ListView控件
		initHandler();//初始化Handler
	}
	
	private void initListView() {
		
		// Loading dialog placed at 0,0 and shown at once; lvHandler dismisses it when a result
		// arrives, success or failure.
		selectDialog = new SelectDialog(this,R.style.dialog);
        Window win = selectDialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.x = 0;
        params.y = 0;
        win.setAttributes(params);
        selectDialog.show();
		
		Bundle bundle = getIntent().getExtras();
		// The extras are assumed present; curId is used by every load and by comment posting.
		curId = bundle.getInt("id");
		String title = bundle.getString("title");
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);
		
		lvAdapter = new ListViewCommentAdapter(this,lvData,R.layout.cell_comment,appContext);
		
		comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);

		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
					netword_error_relat.setVisibility(View.INVISIBLE);
					selectDialog.show();
					// Action 1 makes the handler clear old rows, so a retry starts again from the
					// first page.
					comment_page = AppContext.PAGE;					
					loadLvData(curId, AppContext.PAGE, lvHandler, 1);
			}
 			
		});

		// The footer shows load-more progress and also marks the list's end when checking whether
		// the user scrolled to the bottom.
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);

		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);//添加底部视图
		lv.setAdapter(lvAdapter);
		lv.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh view still tracks its own header while this
				// listener is installed.
				lv.onScrollStateChanged(view, scrollState);
				
				//数据为空--不用继续下面代码了
				if(lvData.isEmpty()) return;
				
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer holds the last visible position; if
					// getPositionForView throws, this counts as not at the end.
					if(view.getPositionForView(lv_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				//列表状态: 1 可加载更多, 2 加载中, 3 已全部加载
				int lvDataState = StringUtils.toInt(lv.getTag());
				// Only state 1 starts a load; setting 2 first keeps more scroll events from
				// requesting the same page until the handler sets 1 or 3.
				if(scrollEnd && lvDataState==1)
				{
					lv.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_progress.setVisibility(View.VISIBLE);
					//当前pageIndex
					comment_page++;
					// For example, the page goes from PAGE to PAGE+1 and action 3 makes the
					// handler append the rows instead of replacing them.
					loadLvData(curId, comment_page, lvHandler, 3);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() 
			{
				comment_page = AppContext.PAGE;
				loadLvData(curId, comment_page, lvHandler, 2);
			}
		});
		
		content = (EditText) findViewById(R.id.content);
		content.setVisibility(View.VISIBLE);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// An error of 0 counts as logged in; any other value sends the user to the login
				// screen.
				if(user.getError() == 0){//验证是否已登录
					final String content_str = content.getText().toString();
					if(!StringUtils.isEmpty(content_str)){
						// Built on the main thread inside the click, so the toast and the reload
						// run there when the worker thread replies.
						final Handler handler = new Handler(){
							public void handleMessage(Message msg) {
								if(msg.what==-1){
									UIHelper.ToastMessage(appContext, "评论失败");
								}else{
									JSONObject res = (JSONObject)msg.obj;
									try {
										// An "error" of 1 means failure. In both cases the list
										// reloads from the first page and the input is cleared; a
										// JSONException skips both.
										if(res.getInt("error")==1){
											UIHelper.ToastMessage(appContext, "评论失败");
										}else{
											UIHelper.ToastMessage(appContext, "评论成功");
										}
										comment_page = AppContext.PAGE;
										loadLvData(curId, comment_page, lvHandler, 1);
										content.setText("");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						};
						new Thread(){
							public void run() {
								Message msg = handler.obtainMessage();
								try {
									// The network post runs off the main thread; an AppException
									// is reported as what -1.
									JSONObject res = appContext.userSceneComment(user, curId, content_str);
									msg.obj = res;
									msg.what = 1;
								} catch (AppException e) {
									e.printStackTrace();
									msg.what = -1;
									msg.obj = e;
								}
								handler.sendMessage(msg);
							};
						}.start();
					}
				}else{
					UIHelper.showLoginRedirect(appContext);
				}
			}
		});
	}
	
	private void initHandler(){
		lvHandler = new Handler(){
			public void handleMessage(Message msg) {
				
				// Dismissed first so the dialog closes whatever the outcome.
				selectDialog.dismiss();
				
				lv.setVisibility(View.VISIBLE);
				comment_layout.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				
				// Action 2 is a pull-to-refresh: finish the header with an "MM-dd HH:mm" time
				// stamp and scroll back to the top.
				if(msg.arg1 == 2){
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lv.setSelection(0);
				}
				// On failure the list is hidden and the error layout with its retry button is
				// shown.
				if(msg.what == -1) {//有异常--显示加载出错 & 弹出错误消息
					lv.setVisibility(View.GONE);
					comment_layout.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException)msg.obj).makeToast(CommentActivity.this);
				} else {
					CommentList tlist = (CommentList)msg.obj;					
					// Actions 1 and 2 replace the rows; action 3 appends them.
					if(msg.arg1==1|| msg.arg1==2){
						lvData.clear();//先清除原有数据
					}
					lvData.addAll(tlist.getlist());					
					lvAdapter.notifyDataSetChanged();	
					// what carries the returned page size, and a short page means nothing is left.
					// For example, if PAGE_SIZE were 20 and 12 rows came back, the tag becomes 3
					// and the footer text is hidden. With exactly 20 rows the tag stays 1, and a
					// later short page ends paging.
					if(msg.what<AppContext.PAGE_SIZE)
					{
						lv.setTag(3);
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					}
					else 
					{
						lv.setTag(1);
						lv_foot_more.setText(R.string.load_more);
						lv_foot_more.setVisibility(View.VISIBLE);
					}
					//判断是否有数据
					LinearLayout nocontentLayout = (LinearLayout)((LinearLayout)lv_foot_more.getParent().getParent()).findViewById(R.id.no_content);
					if(lvAdapter.getCount()==0) {
						nocontentLayout.setVisibility(View.VISIBLE);
					}else{
						nocontentLayout.setVisibility(View.GONE);
					}
					
					if(msg.arg1 == 1) selectDialog.dismiss();
				}
			}
		};
		// First load, with action 1 so lvData starts empty.
		this.loadLvData(curId, AppContext.PAGE, lvHandler, 1);
	}
	
	//action: 1 初始化, 2 下拉刷新, 3 滚动加载更多
	private void loadLvData(final int curId,final int pageIndex,final Handler handler,final int action){
		new Thread(){
			public void run() {
				
				boolean isRefresh = false;
				// isRefresh is true only for action 2 and is passed on to getCommentList.
				if(action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					CommentList list = appContext.getCommentList(curId,pageIndex,isRefresh);
					msg.obj = list;//保存到msg里
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 is set in both outcomes, so the handler knows the action even on error.
				msg.arg1 = action;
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
