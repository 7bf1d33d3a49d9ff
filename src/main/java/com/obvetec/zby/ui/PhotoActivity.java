/*
 * Shows a paged, pull-to-refresh list of photos for the item whose id, title and photo count come
 * in the launching intent, and keeps a parallel array of enlarged image URLs for a full-screen
 * pager. onCreate runs initView (dialog, header, retry), initTagListView (adapter, footer,
 * listeners) and initHandler, which creates lvHandler and then starts the first load.
 * loadPhotoData fetches a page on a background thread and posts a Message to lvHandler (what is
 * the page size or -1, arg1 is 1 initial, 2 refresh, 3 more). The handler replaces or appends
 * rows, updates the header count and rebuilds imageUrls.
 */
package com.obvetec.zby.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewPhotoAdapter;
import com.obvetec.zby.bean.Photo;
import com.obvetec.zby.bean.PhotoList;
import com.obvetec.zby.browser.ImagePagerActivity;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: PhotoActivity
 * @Description: TODO(场景照片页面)
 * 
 */
public class PhotoActivity extends BaseActivity {

	private PullToRefreshListView lvPhoto;
	private ListViewPhotoAdapter lvPhotoAdapter;
	private List<Photo> lvPhotoData = new ArrayList<Photo>();
	private TextView header_title;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private Handler lvHandler;
	/**
	 * Reset to 1 by refresh and retry and incremented before each scroll load.
	 */
	private int photo_page = AppContext.PAGE;
	private AppContext appContext;
	/**
	 * Read from the "id" extra and passed to every getPhotoList call.
	 */
	private int curId;
	private String title;
	private Button error_refresh;
	private SelectDialog selectDialog;
	private RelativeLayout netword_error_relat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		appContext = (AppContext) getApplication();
		// initView must run before initHandler, because the first load started there is rendered
		// into the views and dialog created here.
		initView();
		initTagListView();
		initHandler();
	}

	@Override
	protected void initView() {
		selectDialog = new SelectDialog(this, R.style.dialog); // 加载等待层
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		selectDialog.show();
		super.initView();
		// The extras must carry title, id and photo_num; the header shows photo_num until the
		// first load replaces it with the count from the server.
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		curId = bundle.getInt("id");
		int photo_num = bundle.getInt("photo_num");

		header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setText(title + "照片(" + photo_num + "张)");
		
		netword_error_relat = (RelativeLayout)findViewById(R.id.error_ntework_layout);
		error_refresh = (Button)findViewById(R.id.error_refresh);
		// Retry reloads page 1 directly as an initial load, so the old rows are replaced.
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				photo_page = AppContext.PAGE;
				// 1: 初始加载
				loadPhotoData(curId, AppContext.PAGE, lvHandler, 1);
			}
		});
	}

	/**
	 * @Title: initTagListView
	 * @Description: TODO(初始化列表)

	 */
	private void initTagListView() {
		lvPhotoAdapter = new ListViewPhotoAdapter(this, lvPhotoData,
				R.layout.cell_photo);

		lv_footer = getLayoutInflater()
				.inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);

		lvPhoto = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lvPhoto.addFooterView(lv_footer);// 添加底部视图 必须在setAdapter前
		lvPhoto.setAdapter(lvPhotoAdapter);
		lvPhoto.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvPhoto.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvPhotoData.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					if (view.getPositionForView(lv_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// lvPhoto's tag is 1 when another page may exist, 2 while a page loads and 3 once a
				// short page has arrived; only 1 allows a scroll load.
				int lvDataState = StringUtils.toInt(lvPhoto.getTag());
				// 1: 还有更多数据
				if (scrollEnd && lvDataState == 1) {
					lvPhoto.setTag(2);// 2: 加载中
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_more.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.VISIBLE);
					// 当前pageIndex
					photo_page++;
					// 加载更多数据 (3: 滚动加载)
					loadPhotoData(curId, photo_page, lvHandler, 3);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvPhoto.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lvPhoto.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Action 2 reaches getPhotoList as isRefresh true and makes the handler replace
				// the rows and close the pull header.
				photo_page = AppContext.PAGE;
				// 加载手机端最新数据 (2: 下拉刷新)
				loadPhotoData(curId, photo_page, lvHandler, 2);
			}
		});
	}

	/**
	 * 
	 * @Title: initHandler
	 * @Description: TODO(初始化消息)

	 */
	private void initHandler() {
		lvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the main thread for every result; a what of -1 means obj holds the
				// AppException instead of a PhotoList.
				selectDialog.dismiss();
				lvPhoto.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// 2: 下拉刷新
				if (msg.arg1 == 2) {
					lvPhoto.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lvPhoto.setSelection(0);
				}
				if (msg.what == -1) {
					lvPhoto.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);			
					// 有异常--显示加载出错
					((AppException) msg.obj).makeToast(PhotoActivity.this);
				} else {
					PhotoList plist = (PhotoList) msg.obj;
					// 1: 初始加载, 2: 下拉刷新
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						lvPhotoData.clear();// 先清除原有数据
					}

					lvPhotoData.addAll(plist.getPhotoList());
					lvPhotoAdapter.notifyDataSetChanged();

					// The header count is replaced by the count in the response, not by the number
					// of rows held.
					header_title.setText(title + "照片("
							+ plist.getPhotoNum() + "张)");

					// imageUrls is rebuilt from every held row after each load, so index i always
					// matches row i; "_160X120" in each URL becomes "_640X1000", turning
					// "a_160X120.jpg" into "a_640X1000.jpg".
					List<String> urls = new ArrayList<String>();

					if (lvPhotoData.size() > 0) {
						for (int i = 0; i < lvPhotoData.size(); i++) {
							urls.add(lvPhotoData.get(i).getPhoto1()
									.replace("_160X120", "_640X1000"));

						}
					}

					// Joining with an empty first array just copies urls into a new array.
					imageUrls = concat(new String[0], urls.toArray(new String[0]));
					// A page under 20 is treated as the last one; exactly 20 keeps scroll loading
					// enabled.
					if (msg.what < AppContext.PAGE_SIZE) {
						lvPhoto.setTag(3);// 3: 已全部加载
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					} else {
						lvPhoto.setTag(1);// 1: 还有更多数据
						lv_foot_more.setText(R.string.load_more);
					}
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						if(msg.what == AppContext.PAGE_SIZE){
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_foot_more.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		};
		// The first load starts only now, after lvHandler is assigned, since the loader posts to
		// the handler it is given.
		loadPhotoData(curId, AppContext.PAGE, lvHandler, 1);
	}

	/**
	 * 
	 * @Title: loadPhotoData
	 * @Description: TODO(获取数据)
	 * @param curId
	 * @param pageIndex
	 * @param handler
	 * @param action 参数说明
	 * @return void 返回类型
	 */
	private void loadPhotoData(final int curId, final int pageIndex,
			final Handler handler, final int action) {
		// The request runs off the main thread; only action 2 becomes isRefresh.
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					PhotoList list = appContext.getPhotoList(curId, pageIndex,
							isRefresh);
					msg.obj = list;
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Set after the try/catch so both outcomes carry the action the handler branches
				// on.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Starts empty and is replaced only by a successful load; imageBrower reads it.
	 */
	String[] imageUrls = {};

	/**
	 * @Title: imageBrower
	 * @Description: TODO(图片浏览)
	 * @param position 参数说明
	 * @return void 返回类型
	 */
	public void imageBrower(int position) {
		// position is used as an index into imageUrls, which lines up with lvPhotoData, and the
		// pager opens on that image.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", imageUrls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	public String[] concat(String[] first, String[] second) {
		// copyOf pads first to the combined length, then arraycopy fills the tail: lengths 2 and 3
		// give 5 entries, with second at indices 2 to 4.
		String[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	@Override
	protected void onDestroy() {
		// 离开页面时关闭加载框，之后才到的结果不再去关已不在的窗口
		selectDialog.dismiss();
		super.onDestroy();
	}
}
