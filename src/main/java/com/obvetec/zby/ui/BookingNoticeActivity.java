/*
 * Shows the booking notice screen by inflating its layout; it adds no state or behaviour of its
 * own.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;

import com.obvetec.zby.R;

public class BookingNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_notice);
	}

}
