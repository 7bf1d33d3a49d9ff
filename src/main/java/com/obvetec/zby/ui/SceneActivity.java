/*
 * Shows the detail page of one scene. It reads an id and a title from the launching intent, shows
 * a loading dialog, and fetches a SceneDetail through AppContext on a background thread. The
 * result is handed to lvHandler on the main thread, which fills the header, rating and info panel,
 * then calls changeShow to build up to five sections into add_layout. A failed load shows an error
 * panel whose refresh button repeats the load. Scrolling moves and fades a second copy of the
 * cover under the header, and a favorite button toggles the scene's favorite state on the server.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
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
import android.widget.RatingBar;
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
import com.obvetec.zby.bean.Ask;
import com.obvetec.zby.bean.BangdanDetail;
import com.obvetec.zby.bean.Comment;
import com.obvetec.zby.bean.Howto;
import com.obvetec.zby.bean.Item;
import com.obvetec.zby.bean.Line;
import com.obvetec.zby.bean.Scene;
import com.obvetec.zby.bean.SceneDetail;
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
 * Registered as the scroll view's listener in initView, so each scroll position that MyScrollView
 * reports reaches onScroll.
 */
public class SceneActivity extends BaseActivity implements MyScrollView.OnScrollListener {
	private RelativeLayout	header_relat;			// 头部布局
	private ImageView bd_cover;
	private TextView head_title;
	/**
	 * Loaded with the same cover URL as bd_cover; onScroll shifts it upward and sets its alpha as
	 * the page scrolls.
	 */
	private TopCropImageView fuzzy_cover;
	private TextView intro;
	private TextView grade_people;
	private LinearLayout	info_detail;
	private LinearLayout add_layout;
	private RelativeLayout info_layout;
	private TextView info_detail_text;
	private TextView info_detail_text2;
	private RelativeLayout near_layout;
	private AppContext				appContext;				// 全局Context
	private ImageLoader				imageLoader;
	private RelativeLayout list_layout;
	private TextView list_num;
	private RatingBar allstar;
	private TextView allstar_num;
	/**
	 * Receives the single message posted by loadShowData: what 0 carries a SceneDetail, what -1 an
	 * AppException, and arg1 echoes the action code.
	 */
	private Handler					lvHandler;
	private DisplayImageOptions options;
	private MyScrollView			scrollView;
	private SelectDialog			selectDialog;
	private RelativeLayout			netword_error_relat;
	private ImageButton				ib_favorite;
	private List<BangdanDetail>		lvData	= new ArrayList<BangdanDetail>();
	private Button					error_refresh;
	/**
	 * Last successfully loaded detail; changeShow reads it, so it must be assigned before that
	 * call.
	 */
	private SceneDetail		sceneDetail;
	/**
	 * Scene id from the intent's "id" extra, used for the detail request, every redirect and every
	 * web page address built here.
	 */
	private int curId;
	/**
	 * Copy of curId that is sent with favorite requests.
	 */
	private int show_id;
	private String title;
	/**
	 * 1 when the scene is a favorite, 0 otherwise; seeded from the loaded detail and sent
	 * unchanged to userLike, so the server receives the state from before the click.
	 */
	private int								is_favorite	= 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenes_detail);
		// initView must run first because it creates selectDialog, binds every view lvHandler
		// touches and reads curId, all of which the load started by initHandler depends on.
		initView();

		initHandler();
	}

	@Override
	protected void initView() {
		super.initView();
		appContext = (AppContext) getApplication();
		// user decides whether the favorite button may send a request, and it is passed with every
		// detail and favorite request.
		user=appContext.checkLogin(this);
		//接收传递过来的值
		Bundle bundle=this.getIntent().getExtras();
		curId = bundle.getInt("id");
		title = bundle.getString("title");
		show_id = curId;
		// 加载界面
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		// A fresh LayoutParams with x and y at 0 replaces the dialog window's attributes.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		selectDialog.setCanceledOnTouchOutside(false);
		win.setAttributes(params);
		selectDialog.show();
		header_relat = (RelativeLayout) findViewById(R.id.header_relat);
		bd_cover=(ImageView)findViewById(R.id.bd_cover);
		head_title =(TextView)findViewById(R.id.head_title);
        fuzzy_cover=(TopCropImageView)findViewById(R.id.fuzzy_cover);
        // The title from the intent appears at once, before the detail request returns.
        head_title.setVisibility(View.VISIBLE);
        head_title.setText(title);
        intro=(TextView)findViewById(R.id.intro);
        grade_people=(TextView)findViewById(R.id.grade_people);
        allstar=(RatingBar)findViewById(R.id.allstar);
        add_layout=(LinearLayout)findViewById(R.id.add_layout);
        allstar_num=(TextView)findViewById(R.id.allstar_num);
        
        info_detail=(LinearLayout) findViewById(R.id.info_detail);
        info_detail_text=(TextView) findViewById(R.id.info_detail_text);
        info_detail_text2=(TextView) findViewById(R.id.info_detail_text2);
        info_layout=(RelativeLayout)findViewById(R.id.info_layout);
        near_layout=(RelativeLayout)findViewById(R.id.near_layout);
        list_layout=(RelativeLayout)findViewById(R.id.list_layout);
        list_num=(TextView)findViewById(R.id.list_num);
        
        // One shared listener serves these five views and tells them apart by view id.
        info_layout.setOnClickListener(itemClickListener);
        near_layout.setOnClickListener(itemClickListener);
        list_layout.setOnClickListener(itemClickListener);
        bd_cover.setOnClickListener(itemClickListener);
        grade_people.setOnClickListener(itemClickListener);
		ib_favorite = (ImageButton) findViewById(R.id.ib_favorite);
		// Hidden until a detail loads, so the icon never shows before the real favorite state is
		// known.
		ib_favorite.setVisibility(View.GONE);
		ib_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getError() == 0 counts as logged in; otherwise the user is sent to the login
				// screen and no request is made.
				if (user.getError() == 0) {
					// Created on the main thread during the click, so handleMessage runs there and
					// may change ib_favorite; what -1 carries an AppException, and what 1 carries
					// a JSONObject with "error" and "result".
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what == -1) {
								((AppException) msg.obj).makeToast(SceneActivity.this);
								return;
							}
							JSONObject res = (JSONObject) msg.obj;
							try {
								// Both branches toast the server's "result" text; only error 1
								// returns early.
								if (res.getInt("error") == 1) {
									UIHelper.ToastMessage(appContext,res.getString("result"));
									return;
								} else {
									UIHelper.ToastMessage(appContext,res.getString("result"));
								}
								// The icon and is_favorite flip after a parsed reply whose "error"
								// is not 1. An error 1, a failed request or a JSON parse error
								// leaves them as they were.
								if(is_favorite==0){
									ib_favorite.setBackgroundResource(R.drawable.favorited);
									is_favorite=1;
								}else{
									ib_favorite.setBackgroundResource(R.drawable.favorite);
									is_favorite=0;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					};
					// The network call runs off the main thread, and its outcome comes back only
					// as the handler message.
					new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								// Sends the flag as it stood before the click, for example 0 while
								// the plain favorite icon shows; the handler flips the flag only
								// after the reply.
								JSONObject res = appContext.userLike(user,show_id,is_favorite);
								msg.obj = res;//返回结果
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
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		// Stays invisible until the first load; lvHandler then shows it, or removes it from layout
		// on failure.
		scrollView.setVisibility(View.INVISIBLE);
		scrollView.setOnScrollListener(this);
		// Fires on every layout pass of the parent and reapplies onScroll at the current offset,
		// because the positions that onScroll sets through layout() are replaced whenever the
		// parent lays out its children again.
		findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				SceneActivity.this.onScroll(scrollView.getScrollY());
				System.out.println(SceneActivity.this.scrollView.getScrollY());
			}
		});
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		// Reachable only after a failed load; it re-shows the dialog, hides the error panel and
		// repeats the same load with action 1.
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectDialog.show();
				netword_error_relat.setVisibility(View.INVISIBLE);
				loadShowData(curId, lvHandler, 1);
			}
		});
	}

	/**
	 * Moves fuzzy_cover up by the scroll offset and fades it in. Example: header 100 px, cover 500
	 * px, scrollY 100 gives offset 100; proportion is 100/400 = 0.25, doubled to 0.5, so alpha is
	 * ceil(127.5) = 128.
	 */
	@Override
	public void onScroll(int scrollY) {
		float header_height = header_relat.getHeight();
		float img_height = bd_cover.getHeight();
		// The offset is capped at cover height minus header height, which is 400 px with the
		// example sizes, so the view stops moving after that.
		int scrollOffset = Math.min(scrollY, (int) (img_height - header_height));
		fuzzy_cover.layout(0, -scrollOffset, fuzzy_cover.getWidth(), fuzzy_cover.getHeight() - scrollOffset);
		// Outside 0 ≤ scrollY < cover − header, the visibility and alpha are left as they were.
		if (scrollView.getScrollY() >= 0 && scrollView.getScrollY() < img_height - header_height) {
			fuzzy_cover.setVisibility(View.VISIBLE);
			// Alpha rises as the remaining cover height shrinks; doubling makes it reach 1 once
			// the remaining height is twice the header, at scrollY 300 in the example.
			float proportion = header_height / (img_height - scrollView.getScrollY());
			proportion*=2;
			if (proportion > 1)
				proportion = 1;
			
			// During the first half header of scrolling, below 50 px in the example, the view
			// stays fully transparent.
			if(scrollView.getScrollY()<header_height/2){
				proportion=0;
			}
			int alpha = (int) Math.ceil(255 * proportion);
			fuzzy_cover.setAlpha(alpha);
		}

	}

	/**
	 * Builds the handler that consumes loadShowData's message, then starts the first load; the
	 * handler must exist first, since the thread posts to it.
	 */
	private void initHandler() {
		lvHandler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				// Dismissed on every outcome, so the dialog never outlives the request.
				selectDialog.dismiss();
				if (msg.what == -1) {
					scrollView.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(SceneActivity.this);
				} else {
					scrollView.setVisibility(View.VISIBLE);
					// The loader configuration and display options are set up on each successful
					// load, before changeShow, which uses imageLoader and options for item and
					// route pictures.
					ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
							SceneActivity.this.appContext).threadPriority(3)
							.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
							.tasksProcessingOrder(QueueProcessingType.LIFO);
					config.writeDebugLogs();
					ImageLoader.getInstance().init(config.build());
					options = new DisplayImageOptions.Builder().showStubImage(R.color.listitem_bandan_bg)
							.showImageForEmptyUri(R.color.listitem_bandan_bg)
							.showImageOnFail(R.color.listitem_bandan_bg).cacheInMemory(true).cacheOnDisc(true)
							.displayer(new FadeInBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.ARGB_8888)
							.build();
					imageLoader = ImageLoader.getInstance();
					SceneDetail detail = (SceneDetail) msg.obj;
					sceneDetail = detail;
					imageLoader.displayImage(detail.getCover(), bd_cover, options);
					imageLoader.displayImage(detail.getCover(), fuzzy_cover, options);
					// Hidden right after loading; onScroll makes it visible once the page scrolls
					// within the cover range.
					fuzzy_cover.setVisibility(View.GONE);
					intro.setText(detail.getIntro());
					grade_people.setText(detail.getGrade_people()+"人评价");
					// The rating bar gets allstar/20 and the label gets allstar/10, so a value of
					// 80 shows 4.0 on the bar and "8.0分".
					allstar.setRating(detail.getAllstar()/(float)20);
					allstar_num.setText(detail.getAllstar()/(float)10+"分");
					ib_favorite.setVisibility(View.VISIBLE);
					if(detail.getIs_favorite()==1){
						ib_favorite.setBackgroundResource(R.drawable.favorited);
						is_favorite=1;
					}else{
						ib_favorite.setBackgroundResource(R.drawable.favorite);
						is_favorite=0;
					}
					// Called only after imageLoader, options and sceneDetail are set, because it
					// reads all three.
					changeShow();
					info_detail.setVisibility(View.VISIBLE);
					info_layout.setVisibility(View.VISIBLE);
					// When highlights exist, the tappable info_layout row shows and the inline
					// panel hides; otherwise the panel shows address, ticket and phone lines plus
					// the content text.
					if(detail.getItem_list().size()>0){
						info_detail.setVisibility(View.GONE);
						info_layout.setVisibility(View.VISIBLE);
					}else{
						info_layout.setVisibility(View.GONE);
						// Each non-empty field adds a labelled line; an address and a phone with
						// no ticket give two lines. The phone line gets no trailing newline.
						String info_detail_str="";
						if(!StringUtils.isEmpty(detail.getAddress())){
							info_detail_str+="地址："+detail.getAddress()+"\n";
						}
						if(!StringUtils.isEmpty(detail.getTicket())){
							info_detail_str+="门票："+detail.getTicket()+"\n";
						}
						if(!StringUtils.isEmpty(detail.getPhone())){
							info_detail_str+="电话："+detail.getPhone();
						}
						info_detail_text.setText(info_detail_str);
						info_detail_text2.setText(detail.getContent());
					}

					// A count of zero leaves list_num's text unchanged.
					if(detail.getList_num()>0){
						list_num.setText(detail.getList_num()+"篇");
					}
				}
			}
		};
		loadShowData(curId, lvHandler, 1);
	}
	/**
	 * Rebuilds add_layout from sceneDetail. Each non-empty list gets a cell_scene_list block with
	 * a heading, a link label and one row per entry, added in this order: highlights, comments,
	 * how to get there, Q&A, routes. An empty list adds nothing.
	 */
	private void changeShow(){
		SceneDetail bd=new SceneDetail();
		bd=sceneDetail;
		// Removing the old children first keeps a repeated call from stacking a second copy of
		// each section.
		if (add_layout.getChildCount() > 0) {
			add_layout.removeViewsInLayout(0, add_layout.getChildCount());
		}
		List<Item> item_list=new ArrayList<Item>();
		item_list=bd.getItem_list();
		//把列表数据加进去
		if(item_list.size()>0){
			LinearLayout list_view=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_list, null);
			TextView name_text=(TextView) list_view.findViewById(R.id.name_text);
			final TextView type_name=(TextView) list_view.findViewById(R.id.type_name);
			TextView type_num=(TextView) list_view.findViewById(R.id.type_num);
			RelativeLayout type_relat=(RelativeLayout) list_view.findViewById(R.id.type_relat);
			// Tapping the header opens the full highlight list for this scene, carrying only sid
			// and name.
			type_relat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Item item = new Item();
					item.setSid(curId);
					item.setName(title);
					UIHelper.showItemListRedirect(SceneActivity.this, item);
				}
			});
			LinearLayout layout_add=(LinearLayout) list_view.findViewById(R.id.layout_add);
			name_text.setText("亮点");
			type_name.setText("全部亮点");
			// The count comes from getItem_num() rather than from the list's size.
			type_num.setText("("+bd.getItem_num()+")");
			for(int i=0;i<item_list.size();i++){
				// Captured as final so each row's listener opens its own item id.
				final Item item_use=item_list.get(i);
				LinearLayout item_layout=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_item, null);
				ImageView item_cover=(ImageView)item_layout.findViewById(R.id.iv_cover);
				TextView item_name=(TextView)item_layout.findViewById(R.id.tv_title);
				TextView item_content=(TextView) item_layout.findViewById(R.id.tv_content);
				imageLoader.displayImage(item_list.get(i).getPicture(),item_cover, options);
				item_name.setText(item_list.get(i).getName());
				item_content.setText(item_list.get(i).getContent());
				item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Item item = new Item();
						item.setSid(curId);
						item.setId(item_use.getId());
						item.setName(title);
						UIHelper.showItemRedirect(SceneActivity.this, item);
					}
				});
				LinearLayout.LayoutParams btParams_list = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layout_add.addView(item_layout, btParams_list);
			}
			LinearLayout.LayoutParams btParams_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			add_layout.addView(list_view, btParams_layout);
		}
		//把点评数据加进去
		List<Comment> comment_list=new ArrayList<>();
		comment_list=bd.getComment_list();
		if(comment_list.size()>0){
			LinearLayout list_view=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_list, null);
			TextView name_text=(TextView) list_view.findViewById(R.id.name_text);
			TextView type_name=(TextView) list_view.findViewById(R.id.type_name);
			TextView type_num=(TextView) list_view.findViewById(R.id.type_num);
			LinearLayout layout_add=(LinearLayout) list_view.findViewById(R.id.layout_add);
			RelativeLayout type_relat=(RelativeLayout) list_view.findViewById(R.id.type_relat);
			// The header and every comment row open the same comment list for this scene.
			type_relat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Scene scene = new Scene();
					scene.setId(curId);
					scene.setName(title);
					UIHelper.showCommentRedirect(SceneActivity.this, scene);
				}
			});
			name_text.setText("点评");
			type_name.setText("所有点评");
			type_num.setText("("+bd.getComment_num()+")");
			for(int i=0;i<comment_list.size();i++){
				LinearLayout item_layout=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_comment, null);
				TextView item_content=(TextView)item_layout.findViewById(R.id.content);
				TextView item_nickname=(TextView)item_layout.findViewById(R.id.tv_nickname);
				TextView item_time=(TextView) item_layout.findViewById(R.id.tv_time);
				item_content.setText(comment_list.get(i).getMessage());
				item_nickname.setText(comment_list.get(i).getNickname());
				item_time.setText(comment_list.get(i).getPosttime());
				item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Scene scene = new Scene();
						scene.setId(curId);
						scene.setName(title);
						UIHelper.showCommentRedirect(SceneActivity.this, scene);
					}
				});
				LinearLayout.LayoutParams btParams_list = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layout_add.addView(item_layout, btParams_list);
			}
			LinearLayout.LayoutParams btParams_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			add_layout.addView(list_view, btParams_layout);
		}
		//把怎么去加进去
		List<Howto> line_list=new ArrayList<Howto>();
		line_list=bd.getLine_list();
		if(line_list.size()>0){
			LinearLayout list_view=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_list, null);
			TextView name_text=(TextView) list_view.findViewById(R.id.name_text);
			TextView type_name=(TextView) list_view.findViewById(R.id.type_name);
			TextView type_num=(TextView) list_view.findViewById(R.id.type_num);
			LinearLayout layout_add=(LinearLayout) list_view.findViewById(R.id.layout_add);
			RelativeLayout type_relat=(RelativeLayout) list_view.findViewById(R.id.type_relat);
			// The header and every row open the same web page for this scene's transport routes,
			// titled with the scene title plus "怎么去".
			type_relat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String url = "http://m.travel-guide.example/line/" + curId
							+ "?from=mobile";
					UIHelper.showWebViewRedirect(SceneActivity.this, url, title + "怎么去");
				}
			});
			name_text.setText("怎么去");
			type_name.setText("交通路线");
			type_num.setText("("+bd.getLine_num()+")");
			for(int i=0;i<line_list.size();i++){
				// Reuses the comment cell: content, nickname and creation time fill its three text
				// views.
				LinearLayout item_layout=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_comment, null);
				TextView item_content=(TextView)item_layout.findViewById(R.id.content);
				TextView item_nickname=(TextView)item_layout.findViewById(R.id.tv_nickname);
				TextView item_time=(TextView) item_layout.findViewById(R.id.tv_time);
				item_content.setText(line_list.get(i).getContent());
				item_nickname.setText(line_list.get(i).getNickname());
				item_time.setText(line_list.get(i).getTs_create());
				item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String url = "http://m.travel-guide.example/line/" + curId
								+ "?from=mobile";
						UIHelper.showWebViewRedirect(SceneActivity.this, url, title + "怎么去");
					}
				});
				LinearLayout.LayoutParams btParams_list = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layout_add.addView(item_layout, btParams_list);
			}
			LinearLayout.LayoutParams btParams_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			add_layout.addView(list_view, btParams_layout);
		}
		//把问答数据加进去
		List<Ask> ask_list=new ArrayList<Ask>();
		ask_list=bd.getAsk_list();
		if(ask_list.size()>0){
			LinearLayout list_view=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_list, null);
			TextView name_text=(TextView) list_view.findViewById(R.id.name_text);
			TextView type_name=(TextView) list_view.findViewById(R.id.type_name);
			TextView type_num=(TextView) list_view.findViewById(R.id.type_num);
			LinearLayout layout_add=(LinearLayout) list_view.findViewById(R.id.layout_add);
			RelativeLayout type_relat=(RelativeLayout) list_view.findViewById(R.id.type_relat);
			type_relat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String url = "http://m.travel-guide.example/ask/" + curId
							+ "?from=mobile";
					UIHelper.showWebViewRedirect(SceneActivity.this, url, title + "论坛");
				}
			});
			name_text.setText("问答");
			type_name.setText("全部问答");
			type_num.setText("("+bd.getAsk_num()+")");
			for(int i=0;i<ask_list.size();i++){
				// Each row opens a web page for its own question id, titled with the question; the
				// header opens the scene's question list page instead.
				final Ask item_use=ask_list.get(i);
				LinearLayout item_layout=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_ask, null);
				TextView item_title=(TextView)item_layout.findViewById(R.id.title);
				TextView item_reply=(TextView)item_layout.findViewById(R.id.reply);
				item_title.setText(ask_list.get(i).getTitle());
				item_reply.setText("("+ask_list.get(i).getComment_num()+"人答)");

				item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						String url = "http://m.travel-guide.example/ask/info/" + item_use.getId()
								+ "?from=mobile";
						UIHelper.showWebViewRedirect(SceneActivity.this, url, item_use.getTitle());
					}
				});
				LinearLayout.LayoutParams btParams_list = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layout_add.addView(item_layout, btParams_list);
			}
			LinearLayout.LayoutParams btParams_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			add_layout.addView(list_view, btParams_layout);
		}
		//把数据线路加进去
		List<Line> luxian_list=new ArrayList<Line>();
		luxian_list=bd.getLuxian_list();
		if(luxian_list.size()>0){
			LinearLayout list_view=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_list, null);
			TextView name_text=(TextView) list_view.findViewById(R.id.name_text);
			TextView type_name=(TextView) list_view.findViewById(R.id.type_name);
			TextView type_num=(TextView) list_view.findViewById(R.id.type_num);
			LinearLayout layout_add=(LinearLayout) list_view.findViewById(R.id.layout_add);
			RelativeLayout type_relat=(RelativeLayout) list_view.findViewById(R.id.type_relat);
			type_relat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Scene scene = new Scene();
					// The route list asks for the routes of this scene, so it gets the scene's own id.
					scene.setId(curId);
					scene.setName(title);
					UIHelper.showLineRedirect(SceneActivity.this, scene);
				}
			});
			name_text.setText("线路");
			type_name.setText("全部线路");
			for(int i=0;i<luxian_list.size();i++){
				final Line item_use=luxian_list.get(i);
				LinearLayout item_layout=(LinearLayout) getLayoutInflater().inflate(R.layout.cell_scene_luxian, null);
				TextView item_title=(TextView)item_layout.findViewById(R.id.title);
				ImageView item_cover=(ImageView)item_layout.findViewById(R.id.cover);
				item_title.setText(luxian_list.get(i).getTitle());
				imageLoader.displayImage(luxian_list.get(i).getImage(),item_cover, options);
				item_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The detail screen receives a new Line carrying only the route's id and
						// title.
						Line line = new Line();
						line.setId(item_use.getId());
						line.setTitle(item_use.getTitle());
						UIHelper.showLineDetailRedirect(SceneActivity.this, line);
					}
				});
				LinearLayout.LayoutParams btParams_list = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layout_add.addView(item_layout, btParams_list);
			}
			LinearLayout.LayoutParams btParams_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			add_layout.addView(list_view, btParams_layout);
		}
		
		
	}
	/**
	 * Each click builds a Scene from curId and title, then the view id picks the target: photos, a
	 * scene info page or nearby page in a web view, the list screen, or comments.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Scene scene = new Scene();
			scene.setId(curId);
			scene.setName(title);
			// Only the two web view cases assign url.
			String url = null;
			switch (v.getId()) {
			case R.id.bd_cover:
				UIHelper.showPhotoRedirect(SceneActivity.this, scene);
				break;
			case R.id.info_layout:
				url = "http://m.travel-guide.example/scenery/" + curId
						+ "/1?from=mobile";
				UIHelper.showWebViewRedirect(SceneActivity.this, url, title + "景点详细信息");
				break;

			case R.id.near_layout:
				url = "http://m.travel-guide.example/scenery/fujin/" + curId
						+ "?from=mobile";
				UIHelper.showWebViewRedirect(SceneActivity.this, url, title + "附近景点");
				break;
			case R.id.list_layout:
				UIHelper.showBangdanSceneryRedirect(SceneActivity.this, scene);
				break;
			case R.id.grade_people:
				UIHelper.showCommentRedirect(SceneActivity.this, scene);
				break;
			}
		}
	};

	/**
	 * Runs getSceneDetail on a new thread and posts exactly one message to handler. Action 2
	 * requests a refresh and any other value does not; every call in this class passes 1.
	 */
	private void loadShowData(final int curId, final Handler handler, final int action) {
		new Thread() {
			public void run() {
				boolean isRefresh = false;
				if (action == 2) {
					isRefresh = true;
				}
				Message msg = handler.obtainMessage();
				try {
					SceneDetail showdetail = appContext.getSceneDetail(curId, isRefresh,user);
					msg.obj = showdetail;
					msg.what = 0;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Set after the try block, so the message carries the action on both outcomes.
				msg.arg1 = action;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
