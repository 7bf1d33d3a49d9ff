/*
 * Shows the About screen: after the shared back-button setup it sets the header title and shows
 * the versionName it reads from AppContext.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.obvetec.zby.AppContext;
import com.obvetec.zby.R;

/**
 * 关于我们
 */
public class AboutusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		// Clears any padding the layout gives the title view.
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText("关于我们");
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// The package info comes from AppContext, so the text follows the installed build's
		// versionName.
		tv_version.setText("版本 " + ((AppContext) getApplication()).getPackageInfo().versionName);
	}
}
