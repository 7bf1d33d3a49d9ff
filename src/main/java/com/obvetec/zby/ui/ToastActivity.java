/*
 * Shows the text of the "tip" extra and closes on a tap on its layout or on any touch that reaches
 * the activity.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetec.zby.R;

public class ToastActivity extends BaseActivity{
	private TextView toast_layout_tv;
	private LinearLayout toast_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toast);
		initWidge();
	}
	
	public void initWidge(){
		// The intent must carry extras, or getExtras returns null.
		String tip = this.getIntent().getExtras().getString("tip");
		toast_layout_tv = (TextView)findViewById(R.id.toast_layout_tv);
		toast_layout_tv.setText(tip);
		toast_layout = (LinearLayout)findViewById(R.id.toast_layout);
		toast_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
 			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		// Returning true consumes the event; the screen has already finished on the first touch it
		// gets.
		return true;
	}
}
