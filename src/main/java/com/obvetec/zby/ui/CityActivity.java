/*
 * Shows the whole city list from a single request, with no paging, and saves the city the user
 * taps to the "XIALV" shared preferences before finishing. loadCityData calls
 * appContext.getCityList on a background thread and posts to lvHandler the list with what set to
 * its page size, or what = -1 and the AppException on failure, with the action in arg1: 1 for the
 * first load or retry, 2 for pull-to-refresh. The handler replaces lvData on success and hides the
 * footer. A letter side bar scrolls the list to the adapter's position for the touched letter.
 */
package com.obvetec.zby.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.AppException;
import com.obvetec.zby.R;
import com.obvetec.zby.adapter.ListViewCityAdapter;
import com.obvetec.zby.bean.City;
import com.obvetec.zby.bean.CityList;
import com.obvetec.zby.common.UIHelper;
import com.obvetec.zby.widget.PullToRefreshListView;
import com.obvetec.zby.widget.SelectDialog;
import com.obvetec.zby.widget.SideBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 城市列表
 * 
 */
public class CityActivity extends BaseActivity {
	private PullToRefreshListView lv;
	private ListViewCityAdapter lvAdapter;
	private List<City> lvData = new ArrayList<City>();
	private Handler lvHandler;
	private View lv_footer;
	private TextView lv_foot_more;
	private ProgressBar lv_foot_progress;
	private SelectDialog selectDialog;
	private RelativeLayout netword_error_relat;
	private SideBar sideBar;
	private TextView dialog;
	private Button error_refresh;
	private AppContext appContext;

	/**
	 * initView must run before initHandler, because the handler uses the dialog, list and footer
	 * views built there, and initHandler starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		appContext = (AppContext) getApplication();
		initView();
		initHandler();
	}

	@Override
	protected void initView() {
		super.initView();
		// 显示加载对话框
		selectDialog = new SelectDialog(CityActivity.this, R.style.dialog);
		Window win = selectDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);
		selectDialog.show();
		String title = this.getIntent().getExtras().getString("title");
		TextView header_title = (TextView) this.findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText(title);

		netword_error_relat = (RelativeLayout) findViewById(R.id.error_ntework_layout);
		error_refresh = (Button) findViewById(R.id.error_refresh);
		// Retry hides the error layout, shows the dialog and reloads with action 1.
		error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				netword_error_relat.setVisibility(View.INVISIBLE);
				selectDialog.show();
				loadCityData(lvHandler, 1);
			}
		});

		// 底部加载更多
		lvAdapter = new ListViewCityAdapter(this, lvData, R.layout.cell_city);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_foot_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);

		// 加载列表数据
		lv = (PullToRefreshListView) findViewById(R.id.frame_listview_list);
		lv.addFooterView(lv_footer);
		lv.setAdapter(lvAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 and the footer row are skipped; the City is read from the row's own
				// tag if the row is a TextView, otherwise from its tv_city_name TextView.
				if (position != 0 && view != lv_footer) {
					City city = null;
					if (view instanceof TextView) {
						city = (City) view.getTag();
					} else {
						TextView tv = (TextView) view.findViewById(R.id.tv_city_name);
						city = (City) tv.getTag();
					}
					// Only a City with a positive id is saved; any other row leaves the screen
					// open and changes nothing.
					if (city != null && city.getId() > 0) {
						SharedPreferences sp = getSharedPreferences("XIALV",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("CITY_ID", city.getId());
						editor.putInt("HAVE_LIST", city.getHave_list());
						editor.putInt("HAVE_LINE", city.getHave_line());
						editor.putString("CITY_NAME", city.getCity_name());
						editor.putString("CITY_PINYIN", city.getCity_pinyin());
						// All four IS_INIT flags are set to true on every selection, even when the
						// same city is picked again.
						editor.putBoolean("IS_INIT_LINE", true);
						editor.putBoolean("IS_INIT_BANGDAN", true);
						editor.putBoolean("IS_INIT_SHOW", true);
						editor.putBoolean("IS_INIT_HOME", true);
						// commit writes synchronously, so the preferences are stored before finish
						// closes this screen.
						editor.commit();
						CityActivity.this.finish();
					}
				}
			}
		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Each pull shows a "refresh" toast, then reloads with action 2, the only action
				// that passes isRefresh = true to getCityList.
				UIHelper.ToastMessage(CityActivity.this, "refresh");
				loadCityData(lvHandler, 2);
			}
		});
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = lvAdapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							lv.setSelection(position);// 将选中的字母显示在顶端
						}
					}
				});
	}

	private void initHandler() {
		lvHandler = new Handler() {
			public void handleMessage(Message msg) {
				// 取消对话框
				selectDialog.dismiss();
				lv.setVisibility(View.VISIBLE);
				netword_error_relat.setVisibility(View.GONE);
				// After a pull-to-refresh the header gets the current time as "MM-dd HH:mm" and
				// the list returns to the top, whether or not the load succeeded.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new SimpleDateFormat("MM-dd HH:mm")
							.format(new Date()));// 更新时间
					lv.setSelection(0);
				}
				if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setVisibility(View.GONE);
					netword_error_relat.setVisibility(View.VISIBLE);
					((AppException) msg.obj).makeToast(CityActivity.this);
				} else {
					CityList tlist = (CityList) msg.obj;
					// Both actions clear lvData first because each response holds the complete
					// list.
					if (msg.arg1 == 1
							|| msg.arg1 == 2) {
						lvData.clear();// 先清除原有数据
					}
					lvData.addAll(tlist.getCityList());
					lvAdapter.notifyDataSetChanged();
					// 隐藏底部条
					lv_footer.setVisibility(View.GONE);
					if (msg.arg1 == 1) {
						selectDialog.dismiss();
					}
				}
			}
		};
		loadCityData(lvHandler, 1);
	}

	/**
	 * Each call starts its own thread and posts exactly one Message to handler.
	 */
	private void loadCityData(final Handler handler, final int action) {
		new Thread() {
			@Override
			public void run() {
				boolean isRefresh = false;
				if (action == 2) {
					isRefresh = true;
				}
				Message msg = handler.obtainMessage();
				try {
					CityList cityList = appContext.getCityList(isRefresh);
					msg.obj = cityList;// 保存对象
					// what holds the list's page size on success; the handler here only checks it
					// against -1.
					msg.what = cityList.getPageSize();

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前action，用于区分消息类型
				msg.arg2 = 5;
				handler.sendMessage(msg);
			}
		}.start();
	}
}
