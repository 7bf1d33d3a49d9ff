/*
 * Shows the detail screen for one item whose id comes from the launching intent. A worker thread
 * fetches the detail and posts it to a Handler on the main thread, which fills the cover, a faded
 * copy of the cover, the text sections and a vertical list of image cells. A blocking dialog stays
 * up from initView until that handler runs; on failure the scroll view is swapped for an error
 * panel whose button repeats the same fetch. The favorite button sends the current is_favorite on
 * a second worker thread, and its own handler flips the state, so that field is shared by the load
 * handler, the click handler and the request. Scrolling moves the faded cover and sets its alpha
 * so it fades in as the real cover scrolls under the header.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.Bangdan;
import com.obvetec.zby.bean.BangdanList;
import com.obvetec.zby.bean.ShowDetail;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.browser.ImagePagerActivity;
import com.obvetec.zby.common.MyScrollView;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.SelectDialog;
import com.obvetec.zby.widget.TopCropImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with scrollView as the scroll listener, so each scroll of the content calls
 * onScroll with the new offset.
 */
public class ShowDetailActivity extends BaseActivity implements MyScrollView.OnScrollListener {

	private ImageView bd_cover;
	private TextView bd_title;
	private TextView content;
	private TopCropImageView fuzzy_cover;

	private TextView tieshi_text;
	private TextView local_text;
	private TextView ticket_text;
	private TextView phone_text;
	private TextView time_text;
	private ImageView tieshi_line;
	private ImageView local_line;
	private ImageView ticket_line;
	private ImageView phone_line;
	private LinearLayout tieshi_layout;
	private RelativeLayout local_layout;
	private LinearLayout ticket_layout;
	private LinearLayout phone_layout;
	private LinearLayout time_layout;
	private TextView local_textview;

	private LinearLayout lv;
	private RelativeLayout header_relat;
	private ImageButton ib_favorite;
	private MyScrollView scrollView;
	/**
	 * Read from the "id" extra; every load, including the retry after an error, fetches this id.
	 */
	private int curId;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;

	private AppContext appContext;
	
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
		
	private SelectDialog selectDialog;
	/**
	 * Created in initHandler on the main thread, so its handleMessage may touch views; both the
	 * first load and the retry button post to it.
	 */
	private Handler lvHandler;
	
    private ProgressBar img_progress;   //图片加载进度条
	
	/**
	 * Filled from the detail's image list when a load succeeds; the cell-building loop walks it by
	 * index.
	 */
	private List<Bangdan> lvData = new ArrayList<Bangdan>();
	
	Bangdan show;
	/**
	 * Copy of curId that the favorite request sends.
	 */
	private int show_id;
	
	/**
	 * Holds 0 or 1. It is set from the server on each successful load, sent as the current state
	 * with a favorite request and flipped when that request succeeds.
	 */
	private int is_favorite = 0; //是否已经收藏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_detail);

		// initView must run first: initHandler starts the load at once, and its handler writes to
		// the views and the dialog that initView looks up.
		initView();
		initHandler(); 
	}

	protected void initView()
	{
		super.initView();
		
		appContext = (AppContext) getApplication();

		// The result is read later by the favorite click and by every loadShowData call.
		user = appContext.checkLogin(this);
		
		Bundle bundle=this.getIntent().getExtras();  
		// Expects extras with an int "id"; getInt returns 0 when the key is absent, and a launch
		// with no extras at all fails on this line.
		curId = bundle.getInt("id");
		String title = bundle.getString("title");
		
		show_id = curId;
		
		// The dialog is shown before any view is looked up and cannot be dismissed by an outside
		// touch; the load handler dismisses it as its first step, on success and on failure alike.
		selectDialog = new SelectDialog(this,R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x=0;
		params.y=0;
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		selectDialog.show();
		
		img_progress = (ProgressBar) findViewById(R.id.img_progress);
		tieshi_line = (ImageView) findViewById(R.id.tieshi_line);
		local_line = (ImageView) findViewById(R.id.local_line);
		ticket_line = (ImageView) findViewById(R.id.ticket_line);
		phone_line = (ImageView) findViewById(R.id.phone_line);
		tieshi_layout = (LinearLayout) findViewById(R.id.tieshi_layout);
		local_layout = (RelativeLayout) findViewById(R.id.local_layout);
		ticket_layout = (LinearLayout) findViewById(R.id.ticket_layout);
		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		time_layout= (LinearLayout) findViewById(R.id.time_layout);
		
		header_relat = (RelativeLayout) findViewById(R.id.header_relat);
		bd_cover = (ImageView) findViewById(R.id.bd_cover);
		bd_title = (TextView) findViewById(R.id.bd_title);
		content = (TextView) findViewById(R.id.content);
		fuzzy_cover = (TopCropImageView) findViewById(R.id.fuzzy_cover);
		ib_favorite = (ImageButton) findViewById(R.id.ib_favorite);
		// Stays hidden until a load succeeds, because only then is is_favorite known and the
		// matching icon set.
		ib_favorite.setVisibility(View.GONE);
		ib_favorite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user whose getError() is 0 may toggle the favorite; any other value goes to
				// the login redirect instead.
				if (user.getError()==0) {
					// Created inside the click callback, which runs on the main thread, so the
					// reply is handled there and may change the button.
					final Handler handler = new Handler(){
						@Override
						public void handleMessage(Message msg) {
							ib_favorite.setEnabled(true);
							// 请求失败时 msg.obj 是异常而不是结果
							if (msg.what == -1) {
								((AppException) msg.obj).makeToast(ShowDetailActivity.this);
								return;
							}
							JSONObject obj = (JSONObject) msg.obj;
							try {
								if(obj.getInt("error") == 1){
									UIHelper.ToastMessage(appContext, obj.getString("result"));
									return;
								}else{
									UIHelper.ToastMessage(appContext, obj.getString("result"));
								}
								// The icon and is_favorite are flipped only on a reply whose
								// "error" is not 1; an error reply or a thrown AppException,
								// where what is -1, leaves them unchanged.
								if (is_favorite == 0) {
									ib_favorite.setBackgroundResource(R.drawable.favorited);
									is_favorite = 1;
								}else {
									ib_favorite.setBackgroundResource(R.drawable.favorite);	
									is_favorite = 0;
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
					// Off until the reply, so a second tap cannot send the same state again.
					ib_favorite.setEnabled(false);
					new Thread(){
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								// Sends the state from before the toggle; the handler flips
								// is_favorite only after the reply comes back.
								JSONObject obj = appContext.userFavoriteShow(user,show_id,is_favorite);
								msg.obj = obj;
								msg.what = 1;
							} catch (AppException e) {
								e.printStackTrace();
								msg.what = -1;
								msg.obj = e;
							}
							// Sent on both paths: what 1 with the JSONObject, or what -1 with the
							// exception.
							handler.sendMessage(msg);
						}
					}.start();
				}else {
					UIHelper.showLoginRedirect(appContext);
				}
			}
		});
		tieshi_text = (TextView) findViewById(R.id.tieshi_text);
		local_text = (TextView) findViewById(R.id.local_text);
		local_textview = (TextView) findViewById(R.id.local_textview);
		ticket_text = (TextView) findViewById(R.id.ticket_text);
		phone_text = (TextView) findViewById(R.id.phone_text);
		time_text = (TextView) findViewById(R.id.time_text);

		lv = (LinearLayout) findViewById(R.id.picture_list);
		
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		// Hidden until the first result; success makes it VISIBLE and failure sets it GONE behind
		// the error panel.
		scrollView.setVisibility(View.INVISIBLE);
		
		// 网络异常界面
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				selectDialog.show();
				netword_error_relat.setVisibility(View.INVISIBLE);
				// Action 1 makes loadShowData ask for a non-refresh fetch, the same call that
				// onCreate makes.
				loadShowData(curId, lvHandler, 1);
			}
		});
		
		scrollView.setOnScrollListener(this);
		// Each layout pass reapplies onScroll at the current offset, so the faded cover follows
		// height changes such as a cover image arriving after the last scroll event.
		findViewById(R.id.parent_layout).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						onScroll(scrollView.getScrollY());
						System.out.println(scrollView.getScrollY());
					}
				});
	}

	// 滑动变化
	@Override
	public void onScroll(int scrollY) {
		// Before the first layout both heights are 0, so the limit below is 0 and the fade branch
		// is skipped.
		float header_height = header_relat.getHeight();
		float img_height = bd_cover.getHeight();

		// The faded cover moves up with the content until the cover's bottom reaches the header.
		// Example: header 100, cover 500, scrollY 300 gives min(300, 400) = 300; at scrollY 450
		// the offset stays at 400.
		int mBuyLayout2ParentTop = Math.min(scrollY,
				(int) (img_height - header_height));

		fuzzy_cover.layout(0, -mBuyLayout2ParentTop, fuzzy_cover.getWidth(),
				-mBuyLayout2ParentTop + fuzzy_cover.getHeight());

		// Past the range the branch is skipped, so the faded cover keeps its last alpha and
		// clamped offset.
		if ((scrollView.getScrollY() >= 0)
				&& (scrollView.getScrollY() < img_height - header_height)) {
			fuzzy_cover.setVisibility(View.VISIBLE);

			// The divisor stays positive here because scrollY is below img_height minus
			// header_height. Example with header 100 and cover 500: scrollY 100 gives 100/400 =
			// 0.25, doubled to 0.5, alpha ceil(127.5) = 128; scrollY 300 gives 0.5, doubled to 1,
			// alpha 255.
			float proportion = header_height
					/ (img_height - scrollView.getScrollY());

			proportion = proportion * 2;

			if (proportion > 1) {
				proportion = 1;
			}

			// Example: with header 100, any scrollY below 50 forces alpha 0, so the faded cover is
			// fully transparent near the top.
			if (scrollView.getScrollY() < header_height / 2) {
				proportion = 0;
			}

			int alpha = (int) Math.ceil(255 * proportion);

			fuzzy_cover.setAlpha(alpha);
		}

	}
	
	private void initHandler()
	{
		lvHandler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				// On failure msg.obj holds the AppException instead of a ShowDetail.
				if (msg.what == -1) {
					scrollView.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					AppException e = (AppException)msg.obj;
					e.makeToast(ShowDetailActivity.this);	
				}else {
					scrollView.setVisibility(View.VISIBLE);
					// UIL
					ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
							appContext)
							.threadPriority(Thread.NORM_PRIORITY - 2)
							.denyCacheImageMultipleSizesInMemory()
							.discCacheFileNameGenerator(
									new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO);
					builder.writeDebugLogs();
					ImageLoader.getInstance().init(builder.build());

					// The stub, empty-uri and failure images are all the list background color;
					// images are cached in memory and on disk and fade in over 1000 ms.
					options = new DisplayImageOptions.Builder()
							.showStubImage(R.color.listitem_bandan_bg)
							.showImageForEmptyUri(R.color.listitem_bandan_bg)
							.showImageOnFail(R.color.listitem_bandan_bg)
							.cacheInMemory(true).cacheOnDisc(true)
							.displayer(new FadeInBitmapDisplayer(1000))
							.bitmapConfig(Bitmap.Config.ARGB_8888)
							.build();
					imageLoader = ImageLoader.getInstance();

					final ShowDetail detail = (ShowDetail) msg.obj;
					imageLoader.displayImage(detail.getCover(),
							bd_cover, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);
									img_progress.setVisibility(View.GONE);
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
									img_progress
											.setVisibility(View.VISIBLE);
									// Example: 512 of 2048 bytes gives 25. A total of 0 makes the
									// float quotient infinite or NaN, which the int cast turns
									// into Integer.MAX_VALUE or 0.
									int progress = (int) (100 * ((float)current / (float)total));
									img_progress.setProgress(progress);
									Log.v("show_prog",imageUri+"-"+current+"-"+total+"-"+progress);
								}
							});
					bd_title.setText(detail.getTitle());
					
					// 创建图片路径列表
					List<String> imgUrl_list = detail.getImgUrl_list();
					// Concatenating with an empty array only copies the list into a new String[];
					// a list of 3 urls gives an array of length 3. It is final so the cover and
					// cell listeners can share it.
					final String[] imageUrls = concat(new String[0], imgUrl_list.toArray(new String[imgUrl_list.size()]));

					bd_cover.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							imageBrower(0, imageUrls); //剧图浏览器
							overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
						}
					});
					// The same image goes into the faded cover, which starts GONE and becomes
					// visible only once onScroll enters its fade range.
					imageLoader.displayImage(detail.getCover(),
							fuzzy_cover, options);


					fuzzy_cover.setVisibility(View.GONE);
					// All sections and dividers are made visible again before the empty checks
					// below, so a section hidden by an earlier result reappears when it has text.
					initcontent();
					
					// Each empty section is hidden together with its divider line; the time
					// section has no divider.
					if (StringUtils.isEmpty(detail.getContent())) {
						content.setVisibility(View.GONE);		
					}else {
						content.setText(detail.getContent());
					}
					
					if (StringUtils.isEmpty(detail.getTieshi_text())) {
						tieshi_layout.setVisibility(View.GONE);
						tieshi_line.setVisibility(View.GONE);
					}else {
						tieshi_text.setText(detail.getTieshi_text());
					}
					if (StringUtils.isEmpty(detail.getLocal_text())) {
						local_layout.setVisibility(View.GONE);
						local_line.setVisibility(View.GONE);
					}else {
						local_textview.setText(detail.getLocal_text());
						local_text.setText(detail.getSc_name());
						// Copied into finals so the click can build a Tag with the scene id and
						// name and open that scene.
						final int sid = detail.getSid();
						final String sc_name = detail.getSc_name();
						local_layout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								Tag tag = new Tag();
								tag.setId(sid);
								tag.setTitle(sc_name);
								UIHelper.showSceneRedirect(ShowDetailActivity.this, tag);
							}
						});
					}
					if (StringUtils.isEmpty(detail.getTicket_text())) {
						ticket_layout.setVisibility(View.GONE);
						ticket_line.setVisibility(View.GONE);
					}else {
						ticket_text.setText(detail.getTicket_text());
					}
					if (StringUtils.isEmpty(detail.getPhone_text())) {
						phone_layout.setVisibility(View.GONE);
						phone_line.setVisibility(View.GONE);
					}else {
						phone_text.setText(detail.getPhone_text());
					}
					if (StringUtils.isEmpty(detail.getTime_text())) {
						time_layout.setVisibility(View.GONE);
					}else {
						time_text.setText(detail.getTime_text());
					}

					// 移除所有子View
					if (lv.getChildCount() > 0) {
						// Clears any earlier cells before the list is rebuilt from lvData.
						lv.removeViewsInLayout(0, lv.getChildCount());
					}

					
					BangdanList tlist = detail.getImg_list();
					ib_favorite.setVisibility(View.VISIBLE);
					// Sets the icon from the server value; any value other than 1 counts as not
					// favorited.
					if (detail.getIs_favorite()==1) {
						ib_favorite.setBackgroundResource(R.drawable.favorited);
						is_favorite = 1;
					}else {
						ib_favorite.setBackgroundResource(R.drawable.favorite);
						is_favorite = 0;
					}
					// Appends to lvData rather than replacing it.
					lvData.addAll(tlist.getBangdanlist());		
					// 添加页面
					if (lvData.size() > 0) {
	
						for (int i = 0; i < lvData.size(); i++) {
							// Each entry inflates its own cell; a missing title or image hides
							// only that part of the cell, and the cell is still added.
							LinearLayout cell_show = (LinearLayout) getLayoutInflater()
									.inflate(R.layout.cell_show_detail, null);
	
							final ImageView cell_show_cover = (ImageView) cell_show
									.findViewById(R.id.bd_cover);
							final TextView cell_show_title = (TextView) cell_show
									.findViewById(R.id.bd_title);
							final ProgressBar cell_show_progress = (ProgressBar) cell_show.findViewById(R.id.img_progress);
							if (StringUtils.isEmpty(lvData.get(i).getTitle())) {
								cell_show_title.setVisibility(View.GONE);
							}else {
								cell_show_title.setText(lvData.get(i).getTitle());
							}
							
							if (StringUtils.isEmpty(lvData.get(i).getImage())) {
								cell_show_cover.setVisibility(View.GONE);
							}else {
								cell_show_cover.setTag(i);
								imageLoader.displayImage(lvData.get(i).getImage(), cell_show_cover, options,
										new SimpleImageLoadingListener() {
											@Override
											public void onLoadingComplete(String imageUri,
													View view, Bitmap loadedImage) {
												super.onLoadingComplete(imageUri, view,
														loadedImage);
												cell_show_progress.setVisibility(View.GONE);
											}
										}, new ImageLoadingProgressListener() {
											@Override
											public void onProgressUpdate(String imageUri,
													View view, int current, int total) {
												cell_show_progress
														.setVisibility(View.VISIBLE);
												int progress = (int) (100 * ((float)current / (float)total));
												cell_show_progress.setProgress(progress);
												Log.v("show_prog",imageUri+"-"+current+"-"+total+"-"+progress);
											}
										});
							}
							// Shifted by one because index 0 of imageUrls belongs to the cover,
							// as used by the bd_cover click above.
							final int imageIndex = i+1;
							cell_show_cover.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									imageBrower(imageIndex, imageUrls);
									overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
								}
							});
							// Cells are laid out with WRAP_CONTENT width and FILL_PARENT height
							// inside the list layout.
							LinearLayout.LayoutParams btParams_img = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.FILL_PARENT);
							lv.addView(cell_show, btParams_img);
							
						}
					}

				}
			}
		};

		loadShowData(curId, lvHandler, 1);	
		
	}
	
	
	/**
	 * Undoes the GONE states set by the section checks in the load handler; it must run before
	 * those checks.
	 */
	private void initcontent() {
		tieshi_line.setVisibility(View.VISIBLE);
		local_line.setVisibility(View.VISIBLE);
		ticket_line.setVisibility(View.VISIBLE);
		phone_line.setVisibility(View.VISIBLE);
		tieshi_layout.setVisibility(View.VISIBLE);
		local_layout.setVisibility(View.VISIBLE);
		ticket_layout.setVisibility(View.VISIBLE);
		phone_layout.setVisibility(View.VISIBLE);
		time_layout.setVisibility(View.VISIBLE);
	}

	/*
	 * 列表点击事件
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Opens the pager with the whole url array and the start index as the "image_urls" and
	 * "image_index" extras; callers apply the transition after this returns.
	 */
	public void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	
	/**
	* 连接两个数组的方法 
	* @param a 数组a 
	* @param b 数组b 
	* @return 返回连接后的数组 
	*/ 
	public String[] concat(String[] a, String[] b) { 
	   // Example: a of length 0 and b of length 3 give c of length 3, with b copied from offset
	   // a.length, here 0.
	   String[] c= new String[a.length+b.length]; 
	   System.arraycopy(a, 0, c, 0, a.length);
	   System.arraycopy(b, 0, c, a.length, b.length); 
	   return c;
	}
	
	
	/**
	 * 
	 * 加载剧详情
	 * 
	 * @param curId
	 * @param handler
	 * @param action
	 */
	private void loadShowData(final int curId, final Handler handler, final int action) {
		// Runs the fetch on a new thread and reports to the given handler: what 0 with the
		// ShowDetail, or what -1 with the AppException. Only action 2 asks for a refresh, and the
		// action is passed along in arg1.
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2) {
					isRefresh = true;
				}
				Message msg = handler.obtainMessage();
				try {
					ShowDetail showdetail = appContext.getShowDetail(curId, isRefresh,user);
					msg.obj = showdetail; 
					msg.what = 0;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				// Always sent, so the handler always gets a result and can dismiss the loading
				// dialog.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	public void finish() {
		super.finish();
	}

	

}
