/*
 * Opens the detail screen of one ranked list. A cover image grows from the tapped position given
 * in the intent extras, the page slides and fades in, and only when that animation chain ends is
 * the detail fetched on a worker thread. loadShowData posts either a BangdanDetailList or an
 * AppException to lvHandler, which shows the error view or fills the content list with one
 * inflated cell per item and sets the favorite state. Scrolling feeds onScroll, which shifts and
 * fades the blurred cover behind the header. The favorite button sends the current is_favorite
 * flag from its own thread and flips it on a successful reply.
 */
package com.obvetec.zby.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.Bangdan;
import com.obvetec.zby.bean.BangdanDetail;
import com.obvetec.zby.bean.BangdanDetailList;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.common.MyScrollView;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.TopCropImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyScrollView.OnScrollListener so the scroll view reports each scroll position to
 * onScroll.
 */
public class BangdanDetailActivity extends BaseActivity implements
		MyScrollView.OnScrollListener {
	private int curId; // 榜单id

	private RelativeLayout header_relat;
	private TopCropImageView fuzzy_cover;
	private ImageView bd_cover, detail_header_back;
	private TextView bd_title, content, time_info, nickname;
	private ImageButton ib_favorite;
	private LinearLayout lv, loading_full, netword_error_relat;
	private Button error_refresh;
	private List<BangdanDetail> lvData = new ArrayList<BangdanDetail>();// 榜单详情列表数据
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private MyScrollView scrollView;

	private Handler lvHandler;// 榜单详情handler
	private AppContext appContext; // 全局Context
	private Bangdan bangdan_info; // 榜单信息
	/**
	 * Id sent with favorite requests; initView copies it from curId.
	 */
	private int show_id;
	/**
	 * 1 when the list is favorited, else 0. It is set from the fetched detail, flipped after each
	 * successful favorite reply, and sent as the current state in the next request.
	 */
	private int is_favorite = 0;

	/**
	 * Copy of the cover used only for the opening transition; it is set GONE once the page has
	 * slid in.
	 */
	private ImageView smoothImageView;
	/**
	 * parent_layout holds the real page and stays GONE until the slide-in starts; full_layout is
	 * the backdrop whose white fades in behind the moving image.
	 */
	private RelativeLayout parent_layout, full_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangdan_detail);
		initView();
		// initHandler runs after initView has already started the animation. This is in time
		// because lvHandler is first used by loadShowData when the animation chain ends.
		initHandler();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		super.initView();
		appContext = (AppContext) getApplication();
		// user is read by the favorite button and by the data fetch; getError() == 0 is treated
		// below as signed in.
		user = appContext.checkLogin(this);
		Bundle bundle = getIntent().getExtras();
		// The extras must hold id, faceURL and the source image's width, height, locationX and
		// locationY, and the intent must carry the Bangdan under BANGDAN. A missing bundle or
		// Bangdan throws a NullPointerException when it is first dereferenced.
		curId = bundle.getInt("id");
		bundle.getString("title");
		show_id = curId;
		bangdan_info = (Bangdan) getIntent().getSerializableExtra("BANGDAN");

		parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
		// Stays hidden until transBottomAnimator starts, so at first only the moving cover image
		// shows.
		parent_layout.setVisibility(View.GONE);
		full_layout = (RelativeLayout) findViewById(R.id.full_layout);
		smoothImageView = (ImageView) findViewById(R.id.smoothImageView);

		header_relat = (RelativeLayout) findViewById(R.id.header_relat);
		bd_cover = (ImageView) findViewById(R.id.bd_cover);
		bd_title = (TextView) findViewById(R.id.bd_title);
		content = (TextView) findViewById(R.id.content);
		fuzzy_cover = (TopCropImageView) findViewById(R.id.fuzzy_cover);

		time_info = (TextView) findViewById(R.id.time_info);
		nickname = (TextView) findViewById(R.id.nickname);

		detail_header_back = (ImageView) findViewById(R.id.detail_header_back);
		detail_header_back.setVisibility(View.GONE);

		ib_favorite = (ImageButton) findViewById(R.id.ib_favorite);
		// Made visible either when alphaAnimator starts or when the detail reply arrives.
		ib_favorite.setVisibility(View.GONE);
		ib_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When getError() is not 0 the user is sent to login and no request is made.
				if (user.getError() == 0) {
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							ib_favorite.setEnabled(true);
							// what -1 carries the AppException thrown by the request. The button
							// is re-enabled before the branch, so every reply allows another tap.
							if (msg.what == -1) {
								((AppException) msg.obj).makeToast(BangdanDetailActivity.this);
								return;
							}
							JSONObject obj = (JSONObject) msg.obj;
							try {
								if (obj.getInt("error") == 1) {
									UIHelper.ToastMessage(appContext,
											obj.getString("result"));
									return;
								} else {
									UIHelper.ToastMessage(appContext,
											obj.getString("result"));
								}
								// The icon and is_favorite flip only on a reply whose "error" is
								// not 1; an error reply or a thrown AppException (what == -1)
								// leaves them unchanged.
								if (is_favorite == 0) {
									ib_favorite
											.setBackgroundResource(R.drawable.favorited);
									is_favorite = 1;
								} else {
									ib_favorite
											.setBackgroundResource(R.drawable.favorite);
									is_favorite = 0;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					};
					// Off until the reply, so a second tap cannot send the same state again.
					ib_favorite.setEnabled(false);
					new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								// Sends the state from before the tap; the handler flips
								// is_favorite only after the server's reply.
								JSONObject obj = appContext
										.userFavoriteBd(user, show_id,
												is_favorite);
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
				} else {
					UIHelper.showLoginRedirect(appContext);
				}
			}
		});

		lv = (LinearLayout) findViewById(R.id.content_list);

		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		scrollView.setOnScrollListener(this);
		// A layout pass puts fuzzy_cover back at its laid-out position, undoing the offset
		// onScroll set with layout(). Re-running onScroll with the current scroll restores it.
		findViewById(R.id.parent_layout).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						onScroll(scrollView.getScrollY());
						System.out.println(scrollView.getScrollY());
					}
				});

		// 加载中及网络错误视图
		loading_full = (LinearLayout) findViewById(R.id.loading_full);
		netword_error_relat = (LinearLayout) findViewById(R.id.netword_error_relat);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retries the same non-refresh load (action 1); lvHandler hides loading_full again
				// when the reply arrives.
				loading_full.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				loadShowData(curId, lvHandler, 1);
			}
		});

		// 加载榜单基本信息
		bd_title.setText(bangdan_info.getTitle());
		if (StringUtils.isEmpty(bangdan_info.getContent())) {
			content.setVisibility(View.GONE);
		} else {
			content.setText(bangdan_info.getContent());
		}
		String time_info_str = bangdan_info.getTs_create() + " 浏览数("
				+ bangdan_info.getView_num() + ")  by : ";
		time_info.setText(time_info_str);
		nickname.setText(bangdan_info.getNickname());

		bd_title.setVisibility(View.INVISIBLE);
		content.setVisibility(View.INVISIBLE);
		time_info.setVisibility(View.INVISIBLE);
		nickname.setVisibility(View.INVISIBLE);

		// The transition copy and the header cover load the same faceURL, so the moving image and
		// its target show one picture.
		ImageLoader.getInstance().displayImage(bundle.getString("faceURL"),
				smoothImageView);
		ImageLoader.getInstance().displayImage(bundle.getString("faceURL"),
				bd_cover);

		// Starts the opening animation from the tapped image's size and position.
		animationActivity(bundle.getInt("width"), bundle.getInt("height"),
				bundle.getInt("locationX"), bundle.getInt("locationY"));

	}

	/**
	 * 滚动事件
	 */
	@Override
	public void onScroll(int scrollY) {
		// The blurred cover moves up with the content but stops once only the header's height of
		// bd_cover is left, and it fades in over that range. Example with header 100 and cover
		// 400: the range is 0 to 300. At scrollY 150 the offset is 150 and proportion is 100 / 250
		// = 0.4, doubled to 0.8, so alpha is ceil(255 * 0.8) = 204.
		float header_height = header_relat.getHeight();
		float img_height = bd_cover.getHeight();

		// Capped at img_height - header_height, so in the example the cover stops moving past 300.
		int mBuyLayout2ParentTop = Math.min(scrollY,
				(int) (img_height - header_height));
		fuzzy_cover.layout(0, -mBuyLayout2ParentTop, fuzzy_cover.getWidth(),
				-mBuyLayout2ParentTop + fuzzy_cover.getHeight());

		// Outside this range the alpha set by the last in-range call remains.
		if (scrollView.getScrollY() >= 0
				&& scrollView.getScrollY() < img_height - header_height) {
			fuzzy_cover.setVisibility(View.VISIBLE);
			float proportion = header_height / (img_height - scrollView
					.getScrollY());

			// 按滚动距离计算模糊封面的透明度
			proportion = proportion * 2;
			// proportion reaches 1 once the remaining cover is no more than twice the header
			// height, which is scrollY 200 in the example.
			if (proportion > 1) {
				proportion = 1;
			}
			// Below half the header height (50 in the example) the cover stays fully transparent.
			if (scrollView.getScrollY() < header_height / 2) {
				proportion = 0;
			}
			int alpha = (int) Math.ceil(255 * proportion);

			fuzzy_cover.setAlpha(alpha);
		}

	}

	public void animationActivity(int width, int height, int locationX,
			int locationY) {
		// Moves the start Y up by the status bar height. If that height can't be read it is 0 and
		// the Y is used unchanged.
		locationY = locationY - getStatusBarHeight(appContext);

		// These holders are shared by the animators below. X and Y run from the start position to
		// 0, and alpha runs from 0 to 1 and also serves as each animator's progress.
		PropertyValuesHolder traX = PropertyValuesHolder.ofFloat("tranx",
				locationX, 0f);
		PropertyValuesHolder traY = PropertyValuesHolder.ofFloat("trany",
				locationY, 0f);
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f,
				1f);

		final int locationY_old = locationY;
		// First phase, 300 ms: the image grows horizontally and moves across, while its vertical
		// scale and Y stay at their start values.
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setValues(traX, alpha);
		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimator.setDuration(300);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public synchronized void onAnimationUpdate(ValueAnimator animation) {
				// Frames are skipped until smoothImageView has been measured, because the scales
				// divide by its size.
				if (smoothImageView.getWidth() > 0
						&& smoothImageView.getHeight() > 0) {
					float tranx = (float) animation.getAnimatedValue("tranx");
					float mBgAlpha = (float) animation
							.getAnimatedValue("alpha");
					int bg_color = (int) (255 * mBgAlpha);
					full_layout.setBackgroundColor(Color.argb(bg_color, 255,
							255, 255));
					ViewHelper.setTranslationX(full_layout, mBgAlpha);
					// The start scale is the source size divided by the image view's own size.
					float xSScale = ((float) width)
							/ smoothImageView.getWidth();
					float ySScale = ((float) height)
							/ smoothImageView.getHeight();
					float xspeed = mBgAlpha;
					if (xspeed > 1) {
						xspeed = 1;
					}
					float endScalex = xSScale + (1 - xSScale) * (xspeed);
					// Scaling pivots on the view's centre, so X is shifted back by half the width
					// lost. Example: a 200 px source over an 800 px view gives scale 0.25 at the
					// start, and X becomes locationX - 0.75 * 800 / 2 = locationX - 300, which
					// puts the scaled image's left edge at locationX.
					tranx = tranx - (1 - endScalex)
							* smoothImageView.getWidth() / 2;
					// Y uses the same centre correction with the fixed start scale, keeping the
					// top edge at the start Y during this phase.
					float trany = locationY_old
							- (1 - ySScale) * smoothImageView.getHeight() / 2;
					ViewHelper.setScaleX(smoothImageView, endScalex);
					ViewHelper.setScaleY(smoothImageView, ySScale);
					ViewHelper.setX(smoothImageView, tranx);
					ViewHelper.setY(smoothImageView, trany);
					smoothImageView.invalidate();
				}
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		// Second phase, 200 ms: the height grows from the start scale to 1 and Y moves from the
		// start to 0, with the same centre correction.
		ValueAnimator transTopAnimator = new ValueAnimator();
		transTopAnimator.setValues(traY, alpha);
		transTopAnimator
				.setInterpolator(new AccelerateDecelerateInterpolator());
		transTopAnimator.setDuration(200);
		transTopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public synchronized void onAnimationUpdate(ValueAnimator animation) {
				if (smoothImageView.getWidth() > 0
						&& smoothImageView.getHeight() > 0) {
					float trany = (float) animation.getAnimatedValue("trany");
					float mBgAlpha = (float) animation
							.getAnimatedValue("alpha");
					float ySScale = ((float) height)
							/ smoothImageView.getHeight();
					float endScaley = ySScale + (1 - ySScale) * (mBgAlpha);
					trany = trany - (1 - endScaley)
							* smoothImageView.getHeight() / 2;

					ViewHelper.setScaleY(smoothImageView, endScaley);
					ViewHelper.setY(smoothImageView, (trany));
					smoothImageView.invalidate();
				}
			}
		});

		// Third phase, 600 ms: parent_layout slides down into place while the scroll view fades
		// in.
		ValueAnimator transBottomAnimator = new ValueAnimator();
		transBottomAnimator.setValues(alpha);
		transBottomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		transBottomAnimator.setDuration(600);
		transBottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public synchronized void onAnimationUpdate(ValueAnimator animation) {
				if (parent_layout.getHeight() > 0
						&& smoothImageView.getHeight() > 0) {
					float mBgAlpha = (float) animation
							.getAnimatedValue("alpha");
					// The page starts parentHeight - imageHeight above its place. Example: a 1200
					// px page and a 400 px image start the page at y -800, and it reaches 0 at
					// progress 1.
					float trany = (1 - mBgAlpha)
									* (parent_layout.getHeight() - smoothImageView
											.getHeight());
					ViewHelper.setY(parent_layout, (0 - trany));
					parent_layout.invalidate();
					
					// The scroll view reaches full opacity at two thirds of the progress (1 /
					// 1.5).
					mBgAlpha = mBgAlpha * (float)1.5;
					if(mBgAlpha > 1){
						mBgAlpha = 1;
					}
					ViewHelper.setAlpha(scrollView, mBgAlpha);
				}
			}
		});
		transBottomAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				parent_layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Once the page is in place the transition copy is removed. The loading view is
				// hidden here and shown again by alphaLoadAnimator.
				smoothImageView.setVisibility(View.GONE);
				loading_full.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		// Fourth phase, 1000 ms: the back and favorite buttons fade in over the whole run, and the
		// header texts are fully shown by 30% of it (1 / 3.3333333).
		ValueAnimator alphaAnimator = new ValueAnimator();
		alphaAnimator.setValues(alpha);
		alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		alphaAnimator.setDuration(1000);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public synchronized void onAnimationUpdate(ValueAnimator animation) {
				float mBgAlpha = (float) animation.getAnimatedValue("alpha");
				
				ViewHelper.setAlpha(detail_header_back, mBgAlpha);
				ViewHelper.setAlpha(ib_favorite, mBgAlpha);
				
				mBgAlpha = mBgAlpha * (float)3.3333333;
				if(mBgAlpha > 1){
					mBgAlpha = 1;
				}
				ViewHelper.setAlpha(bd_title, mBgAlpha);
				ViewHelper.setAlpha(content, mBgAlpha);
				ViewHelper.setAlpha(time_info, mBgAlpha);
				ViewHelper.setAlpha(nickname, mBgAlpha);
			}
		});
		alphaAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// These controls were GONE or INVISIBLE since initView and become visible here at
				// alpha 0. content follows the same empty-text rule as initView, so an empty text
				// stays GONE.
				detail_header_back.setVisibility(View.VISIBLE);
				ib_favorite.setVisibility(View.VISIBLE);
				bd_title.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(bangdan_info.getContent())) {
					content.setVisibility(View.GONE);
				} else {
					content.setVisibility(View.VISIBLE);
				}
				time_info.setVisibility(View.VISIBLE);
				nickname.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		// Last phase, 300 ms: the keyframes 0, 0, 1 keep the loading view transparent for the
		// first half and fade it in over the second half.
		ObjectAnimator alphaLoadAnimator = ObjectAnimator.ofFloat(loading_full,
				"alpha", 0, 0, 1);
		alphaLoadAnimator
				.setInterpolator(new AccelerateDecelerateInterpolator());
		alphaLoadAnimator.setDuration(300);
		alphaLoadAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				loading_full.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				loading_full.setVisibility(View.VISIBLE);
				// The fetch starts only here, after the whole chain has run, so its reply can't
				// arrive while the page is still moving in.
				loadShowData(curId, lvHandler, 1);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		// Plays the five animators as a chain, each after the one before it, in the order
		// described above.
		AnimatorSet bouncer = new AnimatorSet();
		bouncer.play(valueAnimator).before(transTopAnimator);
		bouncer.play(transTopAnimator).before(transBottomAnimator).after(200);
		bouncer.play(transBottomAnimator).before(alphaAnimator).after(500);
		bouncer.play(alphaAnimator).before(alphaLoadAnimator);
		bouncer.start();
	}

	/**
	 * 获取statusbar的高度
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		java.lang.reflect.Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			// Reads the resource id of the platform's internal status_bar_height dimen by
			// reflection and converts it to pixels for this context. Any exception along the way
			// is printed and 0 is returned.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		// Runs for each loadShowData reply on the thread that created it. what -1 carries an
		// AppException and shows the error view with its retry button; any other what carries the
		// BangdanDetailList to render.
		lvHandler = new Handler() {
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				loading_full.setVisibility(View.GONE);
				if (msg.what == -1) {
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(BangdanDetailActivity.this);
				} else {
					scrollView.setVisibility(View.VISIBLE);
					// 初始化图片缓存
					ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
							appContext)
							.threadPriority(Thread.NORM_PRIORITY - 2)
							.denyCacheImageMultipleSizesInMemory()
							.discCacheFileNameGenerator(
									new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO);
					builder.writeDebugLogs();
					ImageLoader.getInstance().init(builder.build());
					// The same colour is shown while loading, for an empty URI, and on failure.
					options = new DisplayImageOptions.Builder()
							.showStubImage(R.color.listitem_bandan_bg)
							.showImageForEmptyUri(R.color.listitem_bandan_bg)
							.showImageOnFail(R.color.listitem_bandan_bg)
							.cacheInMemory(true).cacheOnDisc(true)
							.bitmapConfig(Bitmap.Config.ARGB_8888).build();
					imageLoader = ImageLoader.getInstance();

					BangdanDetailList detail = (BangdanDetailList) (msg.obj);
					imageLoader.displayImage(detail.getCover(), fuzzy_cover,
							options);
					// The blurred cover is loaded now but kept GONE; onScroll makes it visible
					// once the page is scrolled within the cover's range.
					fuzzy_cover.setVisibility(View.GONE);

					// Any existing cells are removed before the cells are rebuilt from lvData.
					if (lv.getChildCount() > 0) {
						lv.removeViewsInLayout(0, lv.getChildCount());
					}
					ib_favorite.setVisibility(View.VISIBLE);
					// The server's flag sets both the icon and is_favorite, so the next tap sends
					// the state the server reported.
					if (detail.getIs_favorite() == 1) {
						ib_favorite.setBackgroundResource(R.drawable.favorited);
						is_favorite = 1;
					} else {
						ib_favorite.setBackgroundResource(R.drawable.favorite);
						is_favorite = 0;
					}
					lvData.addAll(detail.getBangdanDetaillist());

					if (lvData.size() > 0) {
						// Each entry of lvData becomes one inflated cell, added to the content
						// list in order.
						for (int i = 0; i < lvData.size(); i++) {
							LinearLayout cell = (LinearLayout) getLayoutInflater()
									.inflate(R.layout.cell_bangdan_detail,
											null);
							Button cell_sc_name = (Button) cell
									.findViewById(R.id.sc_name);
							TextView cell_content = (TextView) cell
									.findViewById(R.id.content);
							ImageView cell_bd_cover = (ImageView) cell
									.findViewById(R.id.bd_cover);

							final ProgressBar cell_show_progress = (ProgressBar) cell
									.findViewById(R.id.img_progress);

							// Items are numbered from 1, so the first entry's name button shows 1
							// before its name.
							int num = i + 1;
							// sid and sc_name are final per iteration, so each cell's listeners
							// keep their own item.
							final int sid = lvData.get(i).getSid();
							final String sc_name = lvData.get(i).getSc_name();
							cell_sc_name.setText(" " + num + "、" + sc_name
									+ " ");

							// The progress bar shows while bytes arrive and hides on completion.
							// Example: 512 of 2048 bytes gives (512 / 2048) * 100 = 25.
							imageLoader.displayImage(lvData.get(i).getImage(),
									cell_bd_cover, options,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											super.onLoadingComplete(imageUri,
													view, loadedImage);
											cell_show_progress
													.setVisibility(View.GONE);
										}
									}, new ImageLoadingProgressListener() {
										@Override
										public void onProgressUpdate(
												String imageUri, View view,
												int current, int total) {
											cell_show_progress
													.setVisibility(View.VISIBLE);
											int progress = (int) (((float) current / total) * 100);
											cell_show_progress
													.setProgress(progress);
										}
									});

							// Only items with pass == 1 open the scene screen from their name or
							// picture; other items get no click handler.
							if (lvData.get(i).getPass() == 1) {
								cell_sc_name
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Tag tag = new Tag();
												tag.setId(sid);
												tag.setTitle(sc_name);
												UIHelper.showSceneRedirect(
														BangdanDetailActivity.this,
														tag);
											}
										});
								cell_bd_cover
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Tag tag = new Tag();
												tag.setId(sid);
												tag.setTitle(sc_name);
												UIHelper.showSceneRedirect(
														BangdanDetailActivity.this,
														tag);
											}
										});
							}

							// Each optional text (content, ticket, phone, line, tips) hides its
							// row when empty and is set otherwise.
							if (StringUtils.isEmpty(lvData.get(i).getContent())) {
								cell_content.setVisibility(View.GONE);
							} else {
								cell_content.setText(lvData.get(i).getContent());
							}

							LinearLayout cell_ticket_layout = (LinearLayout) cell
									.findViewById(R.id.ticket_layout);
							LinearLayout cell_phone_layout = (LinearLayout) cell
									.findViewById(R.id.phone_layout);
							LinearLayout cell_line_layout = (LinearLayout) cell
									.findViewById(R.id.line_layout);
							LinearLayout cell_tips_layout = (LinearLayout) cell
									.findViewById(R.id.tips_layout);

							TextView cell_ticket_text = (TextView) cell
									.findViewById(R.id.ticket_text);
							TextView cell_phone_text = (TextView) cell
									.findViewById(R.id.phone_text);
							TextView cell_line_text = (TextView) cell
									.findViewById(R.id.line_text);
							TextView cell_tips_text = (TextView) cell
									.findViewById(R.id.tips_text);

							if (StringUtils.isEmpty(lvData.get(i).getTicket())) {
								cell_ticket_layout.setVisibility(View.GONE);
							} else {
								cell_ticket_text.setText(lvData.get(i)
										.getTicket());
							}

							if (StringUtils.isEmpty(lvData.get(i).getPhone())) {
								cell_phone_layout.setVisibility(View.GONE);
							} else {
								cell_phone_text
										.setText(lvData.get(i).getPhone());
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

							LinearLayout.LayoutParams btParams_img = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT);
							lv.addView(cell, btParams_img);
						}
					}

				}
			}
		};
	}

	/**
	 * 加载数据
	 * 
	 * @param id
	 * @param handler
	 * @param action
	 */
	private void loadShowData(final int id, final Handler handler,
			final int action) {
		new Thread() {
			public void run() {
				// action 2 asks getBangdanDetail for a refresh, but this class only passes 1. The
				// action travels back in arg1.
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				// The message is obtained from the target handler, so the reply is handled on the
				// thread where that handler was created.
				Message msg = handler.obtainMessage();
				try {
					BangdanDetailList showdetail = appContext.getBangdanDetail(
							id, isRefresh, user);
					msg.obj = showdetail;
					// what 0 marks success; lvHandler treats any value other than -1 as data.
					msg.what = 0;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
