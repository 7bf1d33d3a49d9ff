// Stand-in for the WeChat SDK (libammsdk, com.tencent.mm.sdk): WXAPIFactory and the API it makes.
// Billing stand-in: there is no WeChat pay here, so every pay request ends UNPAID. sendReq(PayReq)
// does what WeChat does on its return: it starts <app package>.wxapi.WXPayEntryActivity with the
// answer in the SDK's extras, and handleIntent there hands a PayResp (type 5) to onResp, with
// errCode -1 ("pay failed"). Only a test may set testPaid = true, which makes the answer errCode 0.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** Pay outcome of the stand-in: false = unpaid. Set to true by test code only. */
	public static volatile boolean testPaid = false;

	static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		// the context may not be attached yet (field initialisers): it is used only in sendReq
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq))
					return false;
				Intent it = new Intent();
				it.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				it.putExtra(EXTRA_COMMAND_TYPE, req.getType());
				it.putExtra(EXTRA_ERRCODE, testPaid ? 0 : -1);
				if (!(context instanceof Activity))
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != 5)
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
