/*
 * Shows the QR-code sharing screen, wiring the back button and setting the header title.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.obvetec.zby.R;

/**
 * 二维码分享
 */
public class CodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		initView();
		TextView header_title = (TextView) findViewById(R.id.detail_header_title);
		// Clears the title padding, as the other header screens do.
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText("二维码分享");
	}
}
