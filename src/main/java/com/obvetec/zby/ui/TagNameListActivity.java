/*
 * Shows a paged, pull-to-refresh list of tags for the catalog named in the launching intent, plus
 * a toggleable scroll area of tag buttons laid out three to a row from the intent's scene_tags
 * JSON. Loads run on worker threads in loadLvData, which posts either a TagList or an AppException
 * to lvHandler, with arg1 marking the action: 1 for a first or reset load, 2 for a pull refresh, 3
 * for load-more. The list view's tag holds the paging state that the scroll listener and lvHandler
 * share: 1 means more pages, 2 means loading, 3 means full. Tapping a tag button replaces tname
 * and reloads page one, so tname and tag_page are shared by every load path.
 */
package com.obvetec.zby.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewTagAdapter;
import com.obvetec.zby.bean.Tag;
import com.obvetec.zby.bean.TagList;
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

public class TagNameListActivity extends BaseActivity {
	private AppContext appContext;
	/**
	 * tname is the catalog passed to every load and is replaced by a tapped button's pinyin;
	 * scene_tags is the raw JSON for the button area.
	 */
	private String tname, scene_tags;
	private ScrollView jd_tags_lay; //标签滚动区域
	private RelativeLayout jd_tese; //标签按钮容器
	private ListViewTagAdapter lvTagAdapter; //listView适配器
	private List<Tag> lvTagData = new ArrayList<Tag>(); //listView 数据
	private View lv_footer; //listview footer 是加载更多或加载完成
	private TextView lv_foot_more; //加载更多或加载完成
	private ProgressBar lv_foot_progress; //loading符号
	private Handler lvHandler; //listView Handler更新
	
	private PullToRefreshListView lvTag; //下拉刷新列表
	private TextView header_title; //标题
	private RelativeLayout netword_error_relat; //加载失败
	private Button error_refresh; //重新加载
	/**
	 * Reset to AppContext.PAGE on every reset or refresh, and incremented once per load-more.
	 */
	private int tag_page = AppContext.PAGE; //当前页数
	private SelectDialog selectDialog;
	
	private ImageButton main_head_tag; //大类标签按钮
	private Handler AddButtonHandler; //滚动内部的button handler
	/**
	 * Running total of rows taken by earlier button groups, used as each group's vertical offset.
	 */
	private int row_number = 0; //button总行数


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		super.initView();
		appContext = (AppContext) getApplication();
		
		initTagListView(); //初始化listView
		initHandler(); //初始化Handler
		SharedPreferences preferences = getSharedPreferences("XIALV", MODE_PRIVATE);
		city_pinyin = preferences.getString("CITY_PINYIN", "xiamen");
	}

	/**
	 * 初始化tagListView
	 */
	private void initTagListView() {
		// The dialog is shown at once and stays up until the first response reaches lvHandler
		// or the screen is destroyed.
		// Touching outside it does not close it.
		selectDialog = new SelectDialog(this, R.style.dialog);
		Window win = selectDialog.getWindow();
		LayoutParams params = new LayoutParams();
		params.x = 0;// 设置x坐标
		params.y = 0;// 设置y坐标
		win.setAttributes(params);
		selectDialog.setCanceledOnTouchOutside(false); // 点击Dialog外部区域不关闭Dialog
		selectDialog.show();
		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		error_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				tag_page = AppContext.PAGE;
				loadLvData(tname, AppContext.PAGE, lvHandler, 1);
			}
		});
		jd_tags_lay = (ScrollView) findViewById(R.id.jd_tags); //标签滚动区域

		// The intent must carry extras; getExtras() returning null would fail here.
		Bundle bundle = this.getIntent().getExtras();
		tname = bundle.getString("tname");
		scene_tags = bundle.getString("scene_tags");
		header_title = (TextView) findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);

		main_head_tag = (ImageButton) findViewById(R.id.main_head_tag);
		main_head_tag.setVisibility(View.VISIBLE);
		//设置头部右边btn背景和事件
		main_head_tag.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				if(main_head_tag.isSelected()){
					main_head_tag.setSelected(false);
					jd_tags_lay.setVisibility(View.GONE);
					lvTag.setVisibility(View.VISIBLE);
				}else{
					main_head_tag.setSelected(true);
					jd_tags_lay.setVisibility(View.VISIBLE);
					lvTag.setVisibility(View.GONE);
				}
			}
		});

		jd_tese = (RelativeLayout) findViewById(R.id.jd_tags_tese);
		AddButtonHandler = getLvHandler2(jd_tese);
		row_number = 0;
		JSONArray tags_jsonArray;
		try {
			// Expects an array of groups, each an array of objects with name and pinyin; a
			// JSONException stops the remaining groups, but buttons already queued still appear.
			tags_jsonArray = new JSONArray(scene_tags); //大标签
			if(tags_jsonArray.length() > 0){
				for ( int i = 0; i < tags_jsonArray.length(); i++) {
					JSONArray group_tags = new JSONArray(tags_jsonArray.getString(i));
					if(group_tags.length() > 0){
						for (int j=0; j<group_tags.length(); j++) {
							Log.v("jsoN_tags", i+"-"+j);
							// i is the group index, j the index within the group, and row_number
							// the rows used before this group; they fix the button's absolute
							// position, so the order in which the threads deliver them doesn't
							// matter.
							AddButton(group_tags.getJSONObject(j).getString("name"), group_tags.getJSONObject(j).getString("pinyin"), AddButtonHandler, i , j, row_number);
						}
						// The float division rounds partial rows up: a group of 7 takes ceil(7/3f)
						// = 3 rows, where integer division would give 2 and overlap the next
						// group.
						row_number += (int)Math.ceil(group_tags.length()/3f); 
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		lvTagAdapter = new ListViewTagAdapter(TagNameListActivity.this, lvTagData, R.layout.cell_tag); //listView适配器
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer.findViewById(R.id.listview_foot_progress);
		
		lvTag = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lvTag.addFooterView(lv_footer);
		lvTag.setAdapter(lvTagAdapter);
		lvTag.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and the footer carry no Tag and are ignored.
				if (position != 0 && view != lv_footer) {
					Tag tag = null;
					if(view instanceof TextView) {
						tag = (Tag)view.getTag();
					} else {
						TextView tv = (TextView)view.findViewById(R.id.tag_listitem_title);
						tag = (Tag)tv.getTag();
					}
					if(tag == null) return;
					UIHelper.showSceneRedirect(view.getContext(), tag);
				}
			}
		});
		lvTag.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lvTag.onScrollStateChanged(view, scrollState);
				if (lvTagData.isEmpty())
					return;
				boolean scrollEnd = false;
				try {
					// The footer being the last visible position means the end of the list was
					// reached; any exception counts as not at the end.
					if (view.getPositionForView(lv_footer) == view.getLastVisiblePosition()) {
						scrollEnd = true;
					}
				} catch (Exception e) {}
				int lvDataState = StringUtils.toInt(lvTag.getTag());
				// Only state 1 starts a load-more; setting 2 first blocks repeat triggers until
				// lvHandler sets 1 or 3.
				if (scrollEnd && lvDataState == 1) {
					lvTag.setTag(2);
					lv_foot_more.setText(R.string.load_ing);
					lv_foot_more.setVisibility(View.VISIBLE);
					lv_foot_progress.setVisibility(View.VISIBLE);
					tag_page++;
					loadLvData(tname, tag_page, lvHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvTag.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		lvTag.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				tag_page = AppContext.PAGE;
				loadLvData(tname, tag_page, lvHandler, 2);
			}
		});
	}

	private void initHandler() {
		// Created on the main thread in onCreate, so handleMessage runs on the UI thread for
		// results posted by the loader threads.
		lvHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				selectDialog.dismiss();
				jd_tags_lay.setVisibility(View.GONE);
				lvTag.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// Only a pull refresh stamps the update time and jumps back to the top.
				if (msg.arg1 == 2) {
					lvTag.onRefreshComplete(getString(R.string.pull_to_refresh_update)+ new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					lvTag.setSelection(0);
				}
				// what is -1 only for a failed load, and obj is then the AppException, not a
				// TagList.
				if (msg.what == -1) {
					lvTag.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(TagNameListActivity.this);
				} else {
					TagList tlist = (TagList) msg.obj;
					header_title.setText(tlist.getTname());
					// Reset and refresh replace the list; load-more (3) appends.
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						lvTagData.clear();// 先清除原有数据
					}
					lvTagData.addAll(tlist.getTagList());
					lvTagAdapter.notifyDataSetChanged();
					// A reported page size below PAGE_SIZE means this was the last page, so paging
					// stops at state 3.
					if (msg.what < AppContext.PAGE_SIZE) {
						lvTag.setTag(3);
						lv_foot_more.setText(R.string.load_full);
						lv_foot_progress.setVisibility(View.INVISIBLE);
						lv_foot_more.setVisibility(View.INVISIBLE);
					} else {
						lvTag.setTag(1);
						lv_foot_more.setText(R.string.load_more);
					}
					// After a first or reset load that returned a full page, the footer is made
					// visible so load-more can be reached.
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
						if (msg.what == AppContext.PAGE_SIZE){
							lv_foot_progress.setVisibility(View.VISIBLE);
							lv_foot_more.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		};
		loadLvData(tname, AppContext.PAGE, lvHandler, 1);
	}

	private void loadLvData(final String catalog, final int pageIndex, final Handler handler,
			final int action) {
		new Thread() {
			public void run() {
				// Only a pull refresh passes the refresh flag to getTagNameList.
				boolean isRefresh = false;
				if (action == 2)
					isRefresh = true;
				Message msg = handler.obtainMessage();
				try {
					TagList list = appContext.getTagNameList(catalog, pageIndex,isRefresh, city_pinyin);
					msg.obj = list;
					// what carries the TagList's page size, which lvHandler compares against
					// PAGE_SIZE.
					msg.what = list.getPageSize();
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前操作
				msg.arg2 = 5;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/*
	 * 滚动区域内button的Handler
	 */
	@SuppressWarnings("deprecation")
	private Handler getLvHandler2(final View view) {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				final JSONObject obj = (JSONObject) msg.obj;
				// Each message from AddButton becomes one button placed at an absolute position in
				// the container.
				Button sc_tagnames = new Button(appContext);
				int i = 0, j = 0, length = 0;
				try {
					sc_tagnames.setText(obj.getString("name"));
					
					i = obj.getInt("i");
					j = obj.getInt("j");
					length = obj.getInt("length");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				WindowManager wm = (WindowManager) appContext.getSystemService(appContext.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				// Width minus 150 split over three columns, e.g. a 1080 px display gives 930 / 3 =
				// 310 px per button.
				int button_width = (int) Math.ceil((width-150)/3);
				int tag_geight = 30;
				// han is the row within the group and yushu the column (0 to 2); for j = 4 they
				// are 1 and 1.
				int han = (int) Math.ceil(j/3);
				int yushu = (int) Math.ceil(j%3);
				// The first button of each group also adds a 120×100 group image at the left;
				// groups past index 3 get an ImageView with no image set.
				if(j == 0){
					ImageView tag_img = new ImageView(appContext);
					if(i == 0){ //特色
						tag_img.setImageResource(R.drawable.jd_tese);
					}else if(i == 1){ //爱趣
						tag_img.setImageResource(R.drawable.jd_aiqu);
					}else if(i == 2){ //休闲处
						tag_img.setImageResource(R.drawable.jd_xiuxianchu);
					}else if(i == 3){ //附近
						tag_img.setImageResource(R.drawable.jd_fujin);
					}
					RelativeLayout.LayoutParams btParams_img = new RelativeLayout.LayoutParams(120, 100);
					btParams_img.leftMargin = 0;
					btParams_img.topMargin = i*tag_geight + length*130;
					((ViewManager) view).addView(tag_img, btParams_img);
				}
				RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(button_width, 100);
				sc_tagnames.setBackgroundResource(R.drawable.button_color);
				sc_tagnames.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
				sc_tagnames.setTextSize(14);
				sc_tagnames.setTextColor(0xFF4A4949);
				// Column 0 starts at 100 px; later columns add the button width plus a 20 px gap
				// per column, e.g. column 1 at width 310 gives 100 + 310 + 20 = 430.
				if(yushu>0){
					btParams.leftMargin = 100 + (yushu)*button_width + 20*(yushu);
				}else{
					btParams.leftMargin = 100 + (yushu)*button_width;
				}
				// Rows are 130 px apart and each group adds 30 px; e.g. i = 1, j = 4, length = 3
				// gives 30 + (1 + 3) × 130 = 550.
				btParams.topMargin = i*tag_geight + (han+length)*130;
				Log.v("button_tag", btParams.leftMargin+"-"+btParams.topMargin+"-"+i+"-"+j+"-"+length+"-"+han+"-"+yushu);
				((ViewManager) view).addView(sc_tagnames, btParams);
				sc_tagnames.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						try {
							tag_page = AppContext.PAGE;
							// The chosen tag's pinyin becomes the catalog for this load and for
							// later refreshes and load-mores.
							tname = obj.getString("pinyin");
							selectDialog.show();
							main_head_tag.setSelected(false);
							jd_tags_lay.setVisibility(View.GONE);
							loadLvData(tname, tag_page, lvHandler, 1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		};
	}
	
	/**
	 * Packs one button's name, pinyin and position into a JSONObject on a worker thread and posts
	 * it to the button handler, which does all view work on the UI thread.
	 */
	private void AddButton (final String name,final String pinyin, final Handler handler, final int i, final int j, final int length) {
		new Thread() {
			public void run() {
				JSONObject object = new JSONObject();
				try {
					object.put("name", name);
					object.put("pinyin", pinyin);
					object.put("i" , i);
					object.put("j" , j);
					object.put("length" , length);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.obj = object;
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
