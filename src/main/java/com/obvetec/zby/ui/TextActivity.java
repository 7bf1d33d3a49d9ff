/*
 * Shows one entry's detail page: a blurred cover that fades and slides with scrolling, a title,
 * text, a favorite toggle and one inflated cell per sub-entry. onCreate builds the views, starts
 * the entry animation and calls loadShowData, which fetches a BangdanDetailList on a worker thread
 * and posts it to lvHandler. lvHandler runs on the main thread and either shows the network error
 * layout or fills the page. Its favorite state in is_favorite is shared by the handler and the
 * favorite button. Back presses play the reverse animation and finish only when it completes.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.BangdanDetail;
import com.obvetec.zby.bean.BangdanDetailList;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.common.MyScrollView;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.SelectDialog;
import com.obvetec.zby.widget.SmoothImageView;
import com.obvetec.zby.widget.TopCropImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextActivity extends BaseActivity implements MyScrollView.OnScrollListener {

	private AppContext appContext;
	private RelativeLayout header_relat;
	private ImageView bd_cover;
	private TextView bd_title;
	private TextView content;
	private TopCropImageView fuzzy_cover;
	private TextView time_info;
	private TextView nickname;
	/**
	 * Holds 0 or 1. The loaded detail sets it, and each favorite reply without error 1 flips it.
	 * The favorite request sends its current value, so a request started before a reply arrives
	 * sends the old state.
	 */
	private int is_favorite = 0;
	private ImageButton ib_favorite = null;
	private LinearLayout lv;
	private MyScrollView scrollView;
	private RelativeLayout netword_error_relat;
	private Button error_refresh;
	private Handler lvHandler;
	/**
	 * Each successful load appends its entries here. The handler then inflates one cell for every
	 * element of this list.
	 */
	private List<BangdanDetail> lvData = new ArrayList<BangdanDetail>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int curId;
	private int show_id;
	private SmoothImageView smoothImageView;
	private RelativeLayout parent_layout;
	private SelectDialog selectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdan_detail);
		initView();
		initHandler();
		loadShowData(curId, lvHandler, 1, 1);
	}

	@Override
	protected void initView() {
		super.initView();
		appContext = (AppContext) getApplication();
		user = appContext.checkLogin(this);
		TextActivity.this.getIntent().getExtras();
		// The same id goes into show_id, which the favorite request sends, while curId is used for
		// page loads and retries.
		curId = 1747;
		show_id = curId;
		
		// The dialog window gets fresh LayoutParams with offsets 0,0, and touches outside it do
		// not cancel it. Only lvHandler dismisses it.
		selectDialog = new SelectDialog(TextActivity.this, R.style.dialog);
		Window dialogWindow = selectDialog.getWindow();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.x = 0;
		lp.y = 0;
		selectDialog.setCanceledOnTouchOutside(false);
		dialogWindow.setAttributes(lp);
		
		header_relat = (RelativeLayout) findViewById(R.id.header_relat);
		bd_cover = (ImageView) findViewById(R.id.bd_cover);
		bd_title = (TextView) findViewById(R.id.bd_title);
		content = (TextView) findViewById(R.id.content);
		fuzzy_cover = (TopCropImageView) findViewById(R.id.fuzzy_cover);
		time_info = (TextView) findViewById(R.id.time_info);
		nickname = (TextView) findViewById(R.id.nickname);
		ib_favorite = (ImageButton) findViewById(R.id.ib_favorite);
		// Stays hidden until a detail has loaded, so a click cannot send a favorite state that the
		// server has not reported yet.
		ib_favorite.setVisibility(View.GONE);
		ib_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An error of 0 on the user from checkLogin allows the request; any other value
				// sends the user to the login redirect instead.
				if (user.getError() == 0) {
					// Created on the UI thread inside the click, so it is bound to the main looper
					// and can touch views when the worker posts its reply.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// A failed request sends what -1 with an AppException in obj.
							if (msg.what == -1) {
								((AppException) msg.obj).makeToast(TextActivity.this);
								return;
							}
							JSONObject userFavorite_Json = (JSONObject) msg.obj;
							try {
								if (userFavorite_Json.getInt("error") == 1) {
									UIHelper.ToastMessage(appContext,userFavorite_Json.getString("result"));
									return;
								} else {
									UIHelper.ToastMessage(appContext,userFavorite_Json.getString("result"));

								}
								// The icon and flag are flipped when the reply reports no error 1;
								// an error 1 or a JSONException skips the flip.
								if (is_favorite == 0) {
									ib_favorite.setBackgroundResource(R.drawable.favorited);
									is_favorite = 1;
								} else {
									ib_favorite.setBackgroundResource(R.drawable.favorite);
									is_favorite = 0;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};

					// Runs the network call off the main thread. A reply object goes out with what
					// 1 and an AppException with what -1, and the handler above tells them apart.
					new Thread() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								JSONObject userFavorite_Json = appContext.userFavoriteBd(user, show_id, is_favorite);
								msg.obj = userFavorite_Json;
								msg.what = 1;

							} catch (AppException e) {
								e.printStackTrace();
								msg.what = -1;
								msg.obj = e;
							}
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					UIHelper.showLoginRedirect(appContext);
				}
			}
		});

		lv = (LinearLayout) findViewById(R.id.content_list);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		scrollView.setOnScrollListener(this);
		// After every layout pass, this reapplies onScroll with the current scroll offset. A new
		// layout would otherwise undo the manual layout() that onScroll gives fuzzy_cover.
		findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				onScroll(scrollView.getScrollY());
				System.out.println(scrollView.getScrollY());
			}
		});
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		// Hides the error layout and reloads with action 1 and no startup delay.
		error_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				loadShowData(curId, lvHandler, 1, 0);
			}
		});
		parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
		parent_layout.setVisibility(View.GONE);
		smoothImageView = (SmoothImageView) findViewById(R.id.smoothImageView);
		// Starts the entry transition of the smooth image view. parent_layout stays GONE until
		// lvHandler receives the first successful detail.
		smoothImageView.setOriginalInfo(680, 380, 20, 1058, parent_layout);
		smoothImageView.transformIn(); // do anim
		// The same decoded bitmap feeds both the transition view and the header cover, so the
		// transition's image matches the cover.
		Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.example);
		smoothImageView.setImageBitmap(bitmap);
		bd_cover.setImageBitmap(bitmap);
	}

	
	@Override
	public void onScroll(int scrollY) {
		float header_height = header_relat.getHeight();
		float img_height = bd_cover.getHeight();
		// Clamps the shift. With header 100 and cover 400, scrollY 500 moves the cover only 300
		// up, leaving it ending where the header begins.
		int mBuyLayout2ParentTop = Math.min(scrollY, (int) (img_height - header_height));
		fuzzy_cover.layout(0, -mBuyLayout2ParentTop, fuzzy_cover.getWidth(), -mBuyLayout2ParentTop + fuzzy_cover.getHeight());
		if ((scrollView.getScrollY() >= 0) && (scrollView.getScrollY() < (img_height - header_height))) {
			fuzzy_cover.setVisibility(View.VISIBLE);
			float proportion = header_height / (img_height - scrollView.getScrollY());
			proportion = proportion * 2;
			if (proportion > 1) {
				proportion = 1;
			}
			// The cover stays fully transparent while the scroll is less than half the header
			// height, e.g. below 50 for a header of 100.
			if (scrollView.getScrollY() < (header_height / 2)) {
				proportion = 0;
			}
			int alpha = (int) Math.ceil(255 * proportion);
			fuzzy_cover.setAlpha(alpha);
		}
	}
	
	

	/**
	 * lvHandler gets message what -1 with an AppException on failure and what 0 with a
	 * BangdanDetailList on success, both from loadShowData.
	 */
	private void initHandler() {
		lvHandler = new Handler() {

			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				// The dialog is dismissed on every reply, whether the load succeeded or failed.
				selectDialog.dismiss();
				// On failure the scroll view is removed and the retry layout is shown.
				if (msg.what == -1) {
					scrollView.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(TextActivity.this);
				} else {
					parent_layout.setVisibility(View.VISIBLE);
					smoothImageView.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					// Sets up the shared ImageLoader singleton on each successful reply. It uses
					// lowered thread priority, one cached size per image in memory, MD5-named disk
					// files and last-in-first-out loading.
					ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(appContext).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO);
					builder.writeDebugLogs();
					ImageLoader.getInstance().init(builder.build());
					// While loading, for an empty URI and on failure, the same background color is
					// shown. Loaded images are cached in memory and on disk and fade in over 1000
					// ms.
					options = new DisplayImageOptions.Builder().showStubImage(R.color.listitem_bandan_bg)
							.showImageForEmptyUri(R.color.listitem_bandan_bg).showImageOnFail(R.color.listitem_bandan_bg).cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.ARGB_8888).build();
					imageLoader = ImageLoader.getInstance();
					final BangdanDetailList detail = (BangdanDetailList) msg.obj;
					bd_title.setText(detail.getTitle());
					if (StringUtils.isEmpty(detail.getContent())) {
						content.setVisibility(View.GONE);
					} else {
						content.setText(detail.getContent());
					}
					// The blurred cover is loaded but kept GONE until onScroll brings the scroll
					// offset into its fade range.
					imageLoader.displayImage(detail.getCover(), fuzzy_cover, options);
					fuzzy_cover.setVisibility(View.GONE);
					// Joins the creation time with a view-count label and a trailing "by : ". The
					// nickname follows in its own TextView.
					String time_info_str = String.valueOf(detail.getTs_create()) + " 浏览数(" + detail.getView_num() + ")  by : ";
					time_info.setText(time_info_str);
					nickname.setText(detail.getNickname());
					// Clears previously inflated cells before the cells are built again from
					// lvData.
					if (lv.getChildCount() > 0) {
						lv.removeViewsInLayout(0, lv.getChildCount());
					}
					ib_favorite.setVisibility(View.VISIBLE);
					// The server's favorite flag sets both the icon and is_favorite, so the next
					// toggle request starts from the loaded state.
					if (detail.getIs_favorite() == 1) {
						ib_favorite.setBackgroundResource(R.drawable.favorited);
						is_favorite = 1;
					} else {
						ib_favorite.setBackgroundResource(R.drawable.favorite);
						is_favorite = 0;
					}

					lvData.addAll(detail.getBangdanDetaillist());
					if (lvData.size() > 0) {
						for (int i = 0; i < lvData.size(); i++) {
							LinearLayout cell = (LinearLayout) getLayoutInflater().inflate(R.layout.cell_bangdan_detail, null);
							Button cell_sc_name = (Button) cell.findViewById(R.id.sc_name);
							TextView cell_content = (TextView) cell.findViewById(R.id.content);
							ImageView cell_bd_cover = (ImageView) cell.findViewById(R.id.bd_cover);
							// Cells are numbered from 1, so the first entry's button reads "
							// 1、name ".
							int num = i + 1;
							final int sid = lvData.get(i).getSid();
							final String sc_name = lvData.get(i).getSc_name();
							cell_sc_name.setText(" "+num+"、" + sc_name+" ");
							imageLoader.displayImage(lvData.get(i).getImage(), cell_bd_cover, options);
							// Only entries with pass 1 get click handlers. Both the name button
							// and the image open the scene page with a Tag built from that entry's
							// sid and name.
							if (lvData.get(i).getPass() == 1) {
								cell_sc_name.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Tag tag = new Tag();
										tag.setId(sid);
										tag.setTitle(sc_name);
										UIHelper.showSceneRedirect(TextActivity.this, tag);
									}
								});

								cell_bd_cover.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Tag tag = new Tag();
										tag.setId(sid);
										tag.setTitle(sc_name);
										UIHelper.showSceneRedirect(TextActivity.this, tag);
									}
								});
							}
							if (StringUtils.isEmpty(lvData.get(i).getContent())) {
								cell_content.setVisibility(View.GONE);
							} else {
								cell_content.setText(lvData.get(i).getContent());
							}
							
							LinearLayout cell_ticket_layout = (LinearLayout) cell.findViewById(R.id.ticket_layout);
							LinearLayout cell_phone_layout = (LinearLayout) cell.findViewById(R.id.phone_layout);
							LinearLayout cell_line_layout = (LinearLayout) cell.findViewById(R.id.line_layout);
							LinearLayout cell_tips_layout = (LinearLayout) cell.findViewById(R.id.tips_layout);
							TextView cell_ticket_text = (TextView) cell.findViewById(R.id.ticket_text);
							TextView cell_phone_text = (TextView) cell.findViewById(R.id.phone_text);
							TextView cell_line_text = (TextView) cell.findViewById(R.id.line_text);
							TextView cell_tips_text = (TextView) cell.findViewById(R.id.tips_text);
							// The ticket, phone, line and tips rows are each hidden when their
							// text is empty, so a cell shows only the fields it has.
							if (StringUtils.isEmpty(lvData.get(i).getTicket())) {
								cell_ticket_layout.setVisibility(View.GONE);
							} else {
								cell_ticket_text.setText(lvData.get(i).getTicket());
							}
							
							if (StringUtils.isEmpty(lvData.get(i).getPhone())) {
								cell_phone_layout.setVisibility(View.GONE);
							} else {
								cell_phone_text.setText(lvData.get(i).getPhone());
							}
							
							if (StringUtils.isEmpty(lvData.get(i).getLine())) {
								cell_line_layout.setVisibility(View.GONE);
							} else {
								cell_line_text.setText(lvData.get(i).getLine());
							}
							
							if (StringUtils.isEmpty(lvData.get(i).getTips())) {
								cell_tips_layout.setVisibility(View.GONE);
							} else {
								cell_tips_text.setText(lvData.get(i).getTips());
							}
							

							LinearLayout.LayoutParams btParams_img = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
							lv.addView(cell, btParams_img);
						}
					}
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		parent_layout.setVisibility(View.GONE);
		smoothImageView.setVisibility(View.VISIBLE);
		smoothImageView.setOnTransformListener(new SmoothImageView.TransformListener() {
			@Override
			public void onTransformComplete(int mode) {
				if (mode == 2) {
					finish();
				}
			}
		});

		smoothImageView.transformOut();
	}

	/**
	 * action 2 asks for a refresh from getBangdanDetail, while any other value does not.
	 * sleep_type 1 waits 3000 ms before the fetch; onCreate uses this, and the retry button passes
	 * 0 and fetches at once.
	 */
	private void loadShowData(final int curId, final Handler handler, final int action, final int sleep_type) {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				try {
					BangdanDetailList showdetail = null;
					if(sleep_type == 1){
						try {
							// An interrupted sleep is only logged, and the fetch still goes ahead.
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					showdetail = appContext.getBangdanDetail(curId, isRefresh, user);
					msg.obj = showdetail;
					msg.what = 0;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// arg1 carries the action back to the handler; lvHandler here does not read it.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}

}
