/*
 * Settings screen: it shows the installed version name, sends four rows to the suggest, code and
 * about-us screens or to an update check through one shared click listener, and offers logout
 * after a confirmation. The logout button is shown in onStart only while the inherited user
 * reports error 0. Update checks run with the agent's auto popup turned off, so results reach the
 * listener registered in initView, which shows the update dialog or a toast for each known status.
 */
package com.obvetec.zby.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.common.FileUtils;
import com.obvetec.zby.common.UIHelper;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends BaseActivity {


	private Button btn_logout;
	private LinearLayout btn_suggest, btn_code, btn_checkupdate, btn_aboutus;

	private AppContext appContext;
	
	/**
	 * One listener serves all four rows by dispatching on the clicked view's id; any other id does
	 * nothing.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_suggest: //意见反馈
				UIHelper.showSuggestRedirect(appContext);
				break;
			case R.id.btn_code:  //二维码分享
				UIHelper.showCodeRedirect(appContext);
				break;
			case R.id.btn_checkupdate: //检查更新
				// The result arrives in the update listener set in initView, not here.
				UmengUpdateAgent.forceUpdate(SettingActivity.this);
				break;
			case R.id.btn_aboutus://关于我们
				UIHelper.showAboutusRedirect(appContext);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		try {
			// Flag 0 asks for no extra package details; if the lookup throws, the version text
			// keeps its layout value.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = info.versionName;
			TextView tv_version = (TextView) findViewById(R.id.tv_version);
			// Concatenating with an empty string shows "null" rather than throwing if versionName
			// is null.
			tv_version.setText(""+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// initView runs after setContentView because it looks up views in that layout.
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Checked in onStart rather than onCreate, so the button follows the login state each time
		// the screen becomes visible again, for example after returning from another screen.
		if (user.getError() == 0)
			btn_logout.setVisibility(View.VISIBLE);
		else
			btn_logout.setVisibility(View.GONE);
	}
	
	@Override
	protected void initView() {
		super.initView();
		appContext = (AppContext)getApplication();
		
		btn_suggest = (LinearLayout)findViewById(R.id.btn_suggest);
		btn_code = (LinearLayout)findViewById(R.id.btn_code);
		btn_checkupdate = (LinearLayout)findViewById(R.id.btn_checkupdate);
		btn_aboutus = (LinearLayout)findViewById(R.id.btn_aboutus);
		
		btn_suggest.setOnClickListener(itemClickListener);
		btn_code.setOnClickListener(itemClickListener);
		btn_checkupdate.setOnClickListener(itemClickListener);
		btn_aboutus.setOnClickListener(itemClickListener);
		
		btn_logout = (Button)findViewById(R.id.btn_logout);
		TextView header_title = (TextView)findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText("设置");
		
		btn_logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
				builder.setMessage("您确定要登出账户吗?")
				       .setCancelable(false)
				       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
							   // Logout overwrites the stored "user" file with an empty string,
							   // then closes this screen.
							   FileUtils.write(getApplicationContext(), "user", "");
							   SettingActivity.this.finish();
				           }
				       })
				       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       })
				       .show();
				
			}
		});
		//友盟提供的检查更新
	    UmengUpdateAgent.setUpdateAutoPopup(false);//关闭自动弹窗模式
		// The listener is set on the update agent, not on this screen, so it is replaced each time
		// the screen is built and cleared when it is destroyed.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Statuses not listed here give no feedback.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(appContext, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(appContext, "恭喜你,已经拥有最新版本了", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2: // none wifi
					Toast.makeText(appContext, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(appContext, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The update agent keeps its listener statically; it is dropped with this screen.
		UmengUpdateAgent.setUpdateListener(null);
		super.onDestroy();
	}
}
