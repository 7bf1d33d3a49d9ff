/*
 * Collects a ticket booking. The ticket's details come from the launching intent, and the user
 * picks a visit date and a quantity that starts bounded to 1..99. The total price follows the
 * quantity, and name, phone and ID card are checked before the order detail screen opens. The
 * quantity lives in both buy_num and the count field; the plus and minus buttons and a text
 * watcher each clamp it, redraw the button backgrounds and recompute totalMoney. The radio group
 * listener keeps the chosen date's label in rbStr for submit, and name and phone go to shared
 * preferences so the last-input button can refill them.
 */
package com.obvetec.zby.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.OrderDetail;
import com.obvetec.zby.bean.TicketDetail;
import com.obvetec.zby.common.StringUtils;
import com.obvetec.zby.common.UIHelper;

public class OrderActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	/**
	 * Unit price behind every total; price is only shown as the original price.
	 */
	private double sell_price;
	private double price;
	private int before_day;
	private String title;
	private int id;
	/**
	 * Concatenated into a tel: URI when either call button is pressed.
	 */
	private long kefu_tel;
	private String content;
	private String xieyi;
	private String day_or_hour;
	/**
	 * Built once from the extras and handed to the ticket notice screen.
	 */
	private TicketDetail ticketDetail;
	private EditText order_name_et;
	private EditText order_idcard_et;
	private PopupWindow menuWindow;
	private LayoutInflater inflater;
	private View layout;
	private LinearLayout toast_layout;
	private TextView toast_layout_tv;				
	private Button order_get_last_input;
	private Button order_scene_commissioner;
	private Button order_notice_btn;
	private Button order_submit_btn;
	private Button order_num_subtract_btn;
	private Button order_num_add_btn; 
	private EditText order_buy_num_et;
	private EditText order_phone_et;
	private RadioGroup order_select_day_rg;
	private RadioButton order_tomorrow_rb;
	/**
	 * Quantity bounds; the watcher and both buttons clamp the count to this range.
	 */
	private int max_num = 99;
	private int min_num = 1;
	private int buy_num = min_num;
	/**
	 * Price last computed for the quantity, rounded to cents; submit sends it as is, so every
	 * quantity change must refresh it.
	 */
	private double totalMoney;
	/**
	 * Label text of the checked date button; an empty value means no date was chosen and blocks
	 * submit.
	 */
	private String rbStr = "";
	/**
	 * One preferences file shared by save, read and clear.
	 */
	private static final String PREFERENCES_NAME = "orderinfo";	
	private RadioButton order_after_tomorrow_rb;
	private RadioButton order_three_days_from_now_rb;
	private TextView order_ticket_title;
	private TextView ticket_before_day;
	private TextView ticket_day_or_hour;
	private TextView order_sell_price;
	private TextView order_original_price;
	private TextView order_total_money;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initWidget();
        
	}
	/**
	 * Reads the extras, fills the ticket header, wires the listeners and sets up the quantity
	 * handling.
	 */
	private void initWidget(){
		super.initView();			
		// The caller must supply all these keys; a missing string key yields null, and a missing
		// number yields 0.
		Bundle bundle = getIntent().getExtras();
		this.id = bundle.getInt("id");
		this.title = bundle.getString("title");
		this.price = bundle.getDouble("price");
		this.sell_price = bundle.getDouble("sell_price");
		this.before_day = bundle.getInt("before_day");
		this.content = bundle.getString("content");
		this.xieyi = bundle.getString("xieyi");
		this.day_or_hour = bundle.getString("day_or_hour");
		this.kefu_tel = bundle.getLong("kefu_tel");
		ticketDetail = new TicketDetail(id,title,price,sell_price,before_day,content,xieyi,day_or_hour,kefu_tel);
		TextView header_title = (TextView)findViewById(R.id.detail_header_title);
		header_title.setPadding(0, 0, 0, 0);
		header_title.setText("预订门票");
		order_ticket_title = (TextView)findViewById(R.id.order_ticket_title);
		ticket_before_day = (TextView)findViewById(R.id.ticket_before_day);
		ticket_day_or_hour = (TextView)findViewById(R.id.ticket_day_or_hour);
		order_sell_price = (TextView)findViewById(R.id.order_sell_price);
		order_original_price = (TextView)findViewById(R.id.order_original_price);
		order_total_money = (TextView)findViewById(R.id.order_total_money);
		
		order_ticket_title.setText(title);
		ticket_before_day.setText(before_day+"");
		ticket_day_or_hour.setText(day_or_hour);
		order_sell_price.setText(sell_price+"");
		order_original_price.setText(price+"");
		
		order_select_day_rg = (RadioGroup)findViewById(R.id.order_select_day_rg);
		order_tomorrow_rb = (RadioButton)findViewById(R.id.order_tomorrow_rb);			
		order_after_tomorrow_rb = (RadioButton)findViewById(R.id.order_after_tomorrow_rb);
		order_three_days_from_now_rb = (RadioButton)findViewById(R.id.order_three_days_from_now_rb);
		order_num_subtract_btn = (Button)findViewById(R.id.order_num_subtract_btn);
		order_num_add_btn = (Button)findViewById(R.id.order_num_add_btn);
		order_buy_num_et = (EditText)findViewById(R.id.order_buy_num_et);
		
		order_scene_commissioner = (Button)findViewById(R.id.order_scene_commissioner);
		order_notice_btn = (Button)findViewById(R.id.order_notice_btn);

		order_get_last_input = (Button)findViewById(R.id.order_get_last_input);
		order_submit_btn = (Button) findViewById(R.id.order_submit_btn);
		
		order_name_et = (EditText)findViewById(R.id.order_name_et);
		order_phone_et = (EditText)findViewById(R.id.order_phone_et);
		order_idcard_et = (EditText)findViewById(R.id.order_idcard_et);
		
		order_scene_commissioner.setOnClickListener(this);
		order_notice_btn.setOnClickListener(this);
		order_get_last_input.setOnClickListener(this);
		order_submit_btn.setOnClickListener(this);	
		
		
		// The count field's initial layout text must parse as an integer, or this throws before
		// the watcher is attached.
		buy_num = Integer.parseInt(order_buy_num_et.getText()
				.toString());
		// With the count at the minimum, the minus button is greyed and the total is one unit,
		// e.g. 1 × 25.0 = 25.0.
		if (buy_num <= min_num) {
			order_num_subtract_btn.setBackgroundResource(R.drawable.order_add_or_sub_noclick);
			totalMoney = min_num * sell_price;
			order_total_money.setText(String.valueOf(totalMoney));
		}
		if (buy_num >= max_num) {
			order_num_add_btn.setBackgroundResource(R.drawable.order_add_or_sub_noclick);
			// Rounding to cents hides floating error: 99 × 19.9 × 100 gives about
			// 197010.00000000003, which rounds to 197010, so 1970.1 is shown.
			totalMoney = Math.round(max_num * sell_price * 100) / 100.0;
			order_total_money.setText(String.valueOf(totalMoney));
		}
		order_num_subtract_btn.setOnClickListener(this);
		order_num_add_btn.setOnClickListener(this);
		order_select_day_rg.setOnCheckedChangeListener(this);
		// Calling setText inside the watcher fires it again; the second pass sees an in-range
		// value, so the re-entry stops there.
		order_buy_num_et.addTextChangedListener(new TextWatcher() {					
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// start is the edit position, so this runs once a third digit is typed: typing 5
				// after 99 gives 995, which is reset to 99.
				if (start>1) {				//输入超过两位时把数量限制在范围内
					if (min_num != -1 && max_num != -1) {
						buy_num = Integer
								.parseInt(s.toString());
						if (buy_num > max_num) {
							String str = String.valueOf(max_num);
							order_buy_num_et.setText(str);			
						} else if (buy_num < min_num) {
							String str = String.valueOf(min_num);
							order_buy_num_et.setText(str);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str;
				if (s != null && !s.equals("")) {
					if (min_num != -1 && max_num != -1) {
						try {
							// An empty field fails to parse and counts as the minimum, so the
							// total shows one unit while the field stays empty.
							buy_num = Integer
									.parseInt(s.toString());
						} catch (NumberFormatException e) {
							buy_num = min_num;
						}
						// Above the maximum, the text is reset and the plus button greyed; the
						// reset re-enters the watcher and lands in the in-range branch.
						if (buy_num > max_num) {
							str = String.valueOf(max_num);
							order_buy_num_et.setText(str);
							order_num_add_btn.setBackgroundResource(R.drawable.order_add_or_sub_noclick);
							totalMoney = Math.round(max_num * sell_price * 100) / 100.0;
							order_total_money.setText(String.valueOf(totalMoney));
						} else if (buy_num < min_num) {
							str = String.valueOf(min_num);
							order_buy_num_et.setText(str);
							order_num_subtract_btn.setBackgroundResource(R.drawable.order_add_or_sub_noclick);
							totalMoney = min_num * sell_price;
							order_total_money.setText(String.valueOf(totalMoney));
						} else {
							// Only the exact boundaries grey out a button; a value strictly
							// between them restores both buttons.
							if (buy_num == max_num) {
								order_num_add_btn.setBackgroundResource(R.drawable.order_add_or_sub_noclick);
							} else if (buy_num == min_num) {
								order_num_subtract_btn.setBackgroundResource(R.drawable.order_add_or_sub_noclick);
							} else {
								order_num_subtract_btn.setBackgroundResource(R.drawable.order_add_or_sub_btn);
								order_num_add_btn.setBackgroundResource(R.drawable.order_add_or_sub_btn);
							}
							// Example: 3 × 19.9 × 100 is about 5969.9999, which rounds to 5970, so
							// 59.7 is shown.
							totalMoney = Math.round(buy_num * sell_price * 100) / 100.0;
							order_total_money.setText(String.valueOf(totalMoney));
						}
					}
				}	

			}
		});										

	}
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; each button is handled by one branch.
		if(v.getId() == order_get_last_input.getId()){
			readUserLastInput(order_name_et, order_phone_et);
		}else if(v.getId() == order_submit_btn.getId()){		
			// Checks run in a fixed order: date, name, phone present, phone format, ID card
			// present, ID card format, quantity; only the first failure is shown as a toast.
			if("".equals(rbStr)){
				UIHelper.showToastActivityRedirect(OrderActivity.this,"请选择日期");
			} else if(order_name_et.getText().toString().trim() != null && !"".equals(order_name_et.getText().toString().trim())){
				if(order_phone_et.getText().toString().trim() != null && !"".equals(order_phone_et.getText().toString().trim())){
					if(!StringUtils.isPhoneNumber(order_phone_et.getText().toString().trim())){
						UIHelper.showToastActivityRedirect(OrderActivity.this,"手机号码格式错误");
					}else{
						if(order_idcard_et.getText().toString().trim() != null){
							if (!"".equals(order_idcard_et.getText().toString().trim())) {
								// The ID card is only validated here; it is neither saved nor put
								// into the order.
								if(!StringUtils.isIdCardNumber(order_idcard_et.getText().toString().trim())){
									UIHelper.showToastActivityRedirect(OrderActivity.this,"身份证格式错误");
								}else{
									if(order_buy_num_et.getText().toString().trim() != null && !"".equals(order_buy_num_et.getText().toString().trim())){
										// Name and phone are stored before the redirect, so the
										// last-input button can restore them on a later visit.
										saveUserInput(order_name_et.getText().toString().trim(), 
													  order_phone_et.getText().toString().trim()
													  );
										// The chosen date's label travels as the order's date,
										// with totalMoney as last computed by the quantity
										// handling.
										OrderDetail orderDetail = new OrderDetail(id,
												title, 
												order_name_et.getText().toString().trim(), 
												order_phone_et.getText().toString().trim(),
												totalMoney,rbStr);
										UIHelper.showOrderDetailActivityRedirect(this,orderDetail);
									}else{
										UIHelper.showToastActivityRedirect(OrderActivity.this,"请输入数量");
									}
								}
							}else{
								UIHelper.showToastActivityRedirect(OrderActivity.this,"请填写身份证");
							}
						}
					}
				}else{
					UIHelper.showToastActivityRedirect(OrderActivity.this,"请填写手机号");
				}
			}else{
				UIHelper.showToastActivityRedirect(OrderActivity.this,"请填写姓名");
			}
		}else if(v.getId()==order_scene_commissioner.getId()){								
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+kefu_tel));
			intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else if(v.getId()==order_notice_btn.getId()){
			UIHelper.showOrderTicketInfoActivityRedirect(OrderActivity.this, ticketDetail);
		}else if(v.getId() == order_num_subtract_btn.getId()){
			// An empty count is first reset to the minimum, so the step below starts from 1.
			if (order_buy_num_et.getText().toString() == null
					|| "".equals(order_buy_num_et.getText().toString())) {
				order_buy_num_et.setText(String.valueOf(min_num));
				buy_num = min_num;
			} else {
				buy_num = Integer.parseInt(order_buy_num_et
						.getText().toString());
			}
			// At or below the minimum, no step is taken: the field is forced back to the minimum
			// and the total to one unit.
			if (buy_num <= min_num) {
				order_num_subtract_btn.setBackgroundResource(R.drawable.order_add_or_sub_noclick);
				order_buy_num_et.setText(String.valueOf(min_num));
				totalMoney = min_num * sell_price;
				order_total_money.setText(String.valueOf(totalMoney));
			} else {
				// setText here also runs the watcher, which recomputes the total; the lines after
				// it then set the backgrounds and total again.
				buy_num--;
				order_buy_num_et.setText(String.valueOf(buy_num));
				order_num_subtract_btn.setBackgroundResource(R.drawable.order_add_or_sub_btn);
				totalMoney = Math.round(buy_num * sell_price * 100) / 100.0;
				order_total_money.setText(String.valueOf(totalMoney));
				// Stepping down from the maximum makes the plus button active again.
				if (buy_num < max_num) {
					order_num_add_btn.setBackgroundResource(R.drawable.order_add_or_sub_btn);
				}
			}
		}else if(v.getId() == order_num_add_btn.getId()){
			if (order_buy_num_et.getText().toString() == null
					|| "".equals(order_buy_num_et.getText().toString())) {
				order_buy_num_et.setText(String.valueOf(min_num));
				buy_num = min_num;
			} else {
				buy_num = Integer.parseInt(order_buy_num_et
						.getText().toString());
			}
			// At or above the maximum, the field is forced to the maximum and the plus button
			// greyed.
			if (buy_num >= max_num) {
				order_num_add_btn.setBackgroundResource(R.drawable.order_add_or_sub_noclick);
				order_buy_num_et.setText(String.valueOf(max_num));
				totalMoney = Math.round(max_num * sell_price * 100) / 100.0;
				order_total_money.setText(String.valueOf(totalMoney));
			} else {
				buy_num++;
				order_buy_num_et.setText(String.valueOf(buy_num));
				order_num_add_btn.setBackgroundResource(R.drawable.order_add_or_sub_btn);
				totalMoney = Math.round(buy_num * sell_price * 100) / 100.0;
				order_total_money.setText(String.valueOf(totalMoney));
				// Stepping up from the minimum makes the minus button active again.
				if (buy_num > min_num) {
					order_num_subtract_btn.setBackgroundResource(R.drawable.order_add_or_sub_btn);
				}
			}			
		}
	}
	
    /**
     * commit writes synchronously before returning; earlier NAME and PHONE values are overwritten.
     */
    public void saveUserInput(String name,String phone){ //保存信息  
        SharedPreferences my_SharedPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE ); //设置SharedPreferences对象  
        SharedPreferences.Editor my_Editor = my_SharedPreferences.edit(); //获取编辑器  
        my_Editor.putString("NAME",name); //存入姓名  
        my_Editor.putString("PHONE",phone); //存入手机号码  
        my_Editor.commit(); //提交  
    }
    
    public void readUserLastInput(EditText edname,EditText edphone){    
        SharedPreferences my_SharedPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE ); //设置SharedPreferences对象  
        // The "" defaults leave both fields empty when nothing was saved yet.
        String str_name = my_SharedPreferences.getString("NAME", ""); //读取姓名  
        String str_phone = my_SharedPreferences.getString("PHONE", ""); //读取手机号码  
        edname.setText(str_name); //在editText中显示姓名  
        edphone.setText(str_phone); //在editText中显示手机号码            
    }      
    
    /**
     * Clears every key in the orderinfo file, not only NAME and PHONE.
     */
    public void deluserinfo(){   //删除缓存的用户信息 
        SharedPreferences my_SharedPreferences = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE ); //设置SharedPreferences对象  
        SharedPreferences.Editor my_Editor = my_SharedPreferences.edit(); //获取编辑器  
        my_Editor.clear(); //清除  
        my_Editor.commit(); //提交   
    }
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton rb = (RadioButton) findViewById(radioButtonId);
		rbStr = rb.getText().toString();
	}

}
