/*
 * Base class that keeps the signed-in user and the chosen city in protected fields for subclasses.
 * The fields are read in onCreate and again in every onStart, so changes made on another screen
 * apply on return. Subclasses call initView after setContentView to wire the header back button.
 */
package com.obvetec.zby.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;
import com.obvetec.zby.bean.User;
import com.obvetec.zby.common.UIHelper;

/**
 * 应用程序Activity的基类：登录用户与当前城市
 */
public class BaseActivity extends Activity {

	protected User user;
	protected int city_id;
	protected String city_pinyin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readState();
	}

	// 从其他界面返回时重新读取，登录和城市的变化随即生效
	@Override
	protected void onStart() {
		super.onStart();
		readState();
	}

	private void readState() {
		user = ((AppContext) getApplication()).checkLogin(this);
		SharedPreferences sp = getSharedPreferences("XIALV", MODE_PRIVATE);
		// When nothing is saved yet in the "XIALV" preferences, the defaults 2 and "xiamen" apply;
		// id and pinyin are read from the same file under separate keys.
		city_id = sp.getInt("CITY_ID", 2);
		city_pinyin = sp.getString("CITY_PINYIN", "xiamen");
	}

	/**
	 * 初始化界面，在setContentView之后调用：标题栏的返回按钮
	 */
	protected void initView() {
		// Must run after setContentView, otherwise findViewById finds nothing.
		View back = findViewById(R.id.detail_header_back);
		// Layouts without a back button skip the wiring instead of failing.
		if (back != null)
			back.setOnClickListener(UIHelper.finish(this));
	}
}
