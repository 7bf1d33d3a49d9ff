/*
 * A Dialog using the theme passed to its constructor; it shows the select_dialog layout once
 * created.
 */
package com.obvetec.zby.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.obvetec.zby.R;

/**
 * 加载中对话框
 */
public class SelectDialog extends Dialog {

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dialog);
	}
}
