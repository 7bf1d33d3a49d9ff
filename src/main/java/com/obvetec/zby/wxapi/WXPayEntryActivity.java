/*
 * Shows the outcome of a WeChat payment and lets the user move on from it. The SDK handle is
 * created in onCreate and passed each incoming intent, which it turns into an onResp callback on
 * this activity. For pay responses, onResp saves the error code in flag and sets a result message.
 * The OK button then reads flag: on success it opens the order-success page for the order number
 * kept in shared preferences, and in every handled case it closes this screen.
 */
package com.obvetec.zby.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvetec.zby.R;
import com.obvetec.zby.common.UIHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private TextView result;
	private Button ok;
	private static final String TAG = "WXPay";
	private IWXAPI api;
	/**
	 * Error code of the last pay response: 0 is success, -1 failure, -2 cancelled; any other value
	 * makes the OK button do nothing.
	 */
	private int flag;

	private static final String PREFERENCES_NAME = "ordersuccess";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
		result = (TextView) this.findViewById(R.id.result);
		ok = (Button) this.findViewById(R.id.ok);
    	
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Parses the launch intent and calls back onResp or onReq on this activity.
        api.handleIntent(getIntent(), this);
        
        
        ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(flag == 0){
					UIHelper.showOrderSuccessWebActivityRedirect(WXPayEntryActivity.this, readOrderNumber());
					finish();
				}
					
				else if(flag == -2 || flag == -1){
					finish();
				}
			}
		});
        
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this newer one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: pay response
		if (resp.getType() == 5) {
			flag = resp.errCode;
			
			if(resp.errCode == 0){
				result.setText("微信支付结果：支付成功！");
			}
			if(resp.errCode == -2){
				result.setText("微信支付结果：您取消了支付！");
			}
			if(resp.errCode == -1){
				result.setText("微信支付结果：支付失败！");
			}
		}
	}
	
	//读取订单号
	public String readOrderNumber(){
		SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		// Returns an empty string when no order number has been saved.
		String ordernumber = sp.getString("ordernumber", "");
		return ordernumber;
	}
}
