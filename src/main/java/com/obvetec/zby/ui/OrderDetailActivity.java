/*
 * Shows a finished order as text: initWidget reads the order fields from the launching intent,
 * rebuilds an OrderDetail from them and puts its toString() output into one text view.
 */
package com.obvetec.zby.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.bean.OrderDetail;

//显示订单详情
public class OrderDetailActivity extends BaseActivity {

	private int id;
	private String	title;
	private String	name;
	private String phone;
	private double totalMoney;
	private String date;
	private TextView order_detail_tv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initWidget();
	}
	
	public void initWidget(){
		Bundle bundle = getIntent().getExtras();
		this.id = bundle.getInt("id");
		this.title = bundle.getString("title");
		this.name = bundle.getString("name");
		this.phone = bundle.getString("phone");
		this.totalMoney = bundle.getDouble("totalMoney");
		this.date = bundle.getString("date");
		// The extras keys must match the ones the launching side puts in; a missing number reads
		// as 0 and a missing string as null.
		OrderDetail orderDetail = new OrderDetail(id,title,name,phone,totalMoney,date);
		order_detail_tv = (TextView)findViewById(R.id.order_detail_tv);
		order_detail_tv.setText(orderDetail.toString());
	}

}
