/*
 * Shows one ticket's details from the launching intent's extras and offers three actions: close,
 * call customer service, or order. The extras are copied into fields and combined into a
 * TicketDetail, which the order button passes to UIHelper to open the order page before this
 * activity finishes. Prices are shown as whole numbers, and the struck-through original price is
 * hidden when it equals the selling price.
 */
package com.obvetec.zby.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.TicketDetail;
import com.obvetec.zby.common.UIHelper;

public class SceneTicketInfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView ticket_text;//门票名称
	private TextView ticket_original_text; //门票原价
	private TextView ticket_original_price_text;//门票原来的价格
	private TextView ticket_price_text; //门票价格
	private TextView ticket_before_day;//提前几天预约
	private TextView ticket_cost_info; //费用说明
	private TextView ticket_order_notice; //预订须知
	private TextView ticket_day_or_hour;//多少天可取票、多少小时可取票
	private RelativeLayout ticket_popupwindow_rl_close; //关闭弹出窗口
	private Button phone_btn;
	private Button order_btn;
	private TicketDetail ticketDetail;
	private int id;
	private String title;
	private double price;
	private double sell_price;
	private int before_day;
	private String content;
	private String xieyi;//订票须知
	private String day_or_hour;//多少天可取票、多少小时可取票 
	/**
	 * Stored as a long, so the dialed number is its plain decimal digits and loses any leading
	 * zero.
	 */
	private long kefu_tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_ticket_info);	
		initWidget();
	}
	/**
	 * 初始化视图
	 */
	public void initWidget(){
		ticket_text = (TextView) findViewById(R.id.ticket_text);
		ticket_original_text = (TextView) findViewById(R.id.ticket_original_text);
		ticket_original_price_text = (TextView) findViewById(R.id.ticket_original_price_text);
		ticket_price_text = (TextView) findViewById(R.id.ticket_price_text);
		ticket_before_day = (TextView) findViewById(R.id.ticket_before_day);
		ticket_cost_info = (TextView) findViewById(R.id.ticket_cost_info);
		ticket_order_notice = (TextView) findViewById(R.id.ticket_order_notice);
		ticket_day_or_hour = (TextView) findViewById(R.id.ticket_day_or_hour);
		// setFlags replaces all paint flags with strike-through plus anti-aliasing, so both the
		// original-price label and its value are struck through.
		ticket_original_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		ticket_original_price_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		
		// A missing key gives 0 from getInt, getDouble and getLong, and null from getString.
		Bundle bundle = getIntent().getExtras();
		id = bundle.getInt("id");
		title = bundle.getString("title");
		price = bundle.getDouble("price");
		sell_price = bundle.getDouble("sell_price");
		before_day = bundle.getInt("before_day");
		content = bundle.getString("content");
		xieyi = bundle.getString("xieyi");
		day_or_hour = bundle.getString("day_or_hour");
		kefu_tel = bundle.getLong("kefu_tel");
		// Snapshot of the extras, used only when the order button is pressed.
		ticketDetail = new TicketDetail(id,title,price,sell_price,before_day,content,xieyi,day_or_hour,kefu_tel);
		//设置值
		ticket_text.setText(title);
		// Casting to long drops the fraction, so a price of 128.9 displays as "128".
		ticket_original_price_text.setText((long) price+"");
		ticket_price_text.setText((long) sell_price+"");
		ticket_before_day.setText(before_day+"");
		// String concatenation turns a null content into the text "null" under the header.
		ticket_cost_info.setText("[套餐费用]\n"+content);
		ticket_order_notice.setText("[预订须知]\n"+xieyi);
		ticket_day_or_hour.setText(day_or_hour);
		// Exact comparison of the raw doubles: for price 100.5 and sell_price 100.0, both display
		// as "100", yet the struck-through original stays visible.
		if(price==sell_price){
			ticket_original_text.setVisibility(View.INVISIBLE);
			ticket_original_price_text.setVisibility(View.INVISIBLE);
		}else{
			ticket_original_text.setVisibility(View.VISIBLE);
			ticket_original_price_text.setVisibility(View.VISIBLE);
		}
		//绑定事件监听
		ticket_popupwindow_rl_close = (RelativeLayout) findViewById(R.id.ticket_popupwindow_rl_close);
		phone_btn = (Button) findViewById(R.id.phone_btn);
		order_btn = (Button) findViewById(R.id.order_btn);
		ticket_popupwindow_rl_close.setOnClickListener(this);
		phone_btn.setOnClickListener(this);
		order_btn.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		// Matches the clicked view's id against the ids of the three views registered in
		// initWidget.
		if(v.getId()==ticket_popupwindow_rl_close.getId()){
			finish();
		}else if(v.getId()==phone_btn.getId()){
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+kefu_tel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else if(v.getId()==order_btn.getId()){
			// Finishing after the start removes this screen from the back stack, so Back on the
			// order page skips it.
			UIHelper.showOrderWebActivityRedirect(SceneTicketInfoActivity.this, ticketDetail);
			finish();
		}
	}
}
