/*
 * Receives the payment result that the SDK delivers by intent. onCreate hands the launching intent
 * to handleIntent with this activity as the handler. onResp then stores the response's errCode as
 * text in WxPayHelper and closes the activity.
 */
package com.torlelin.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		WxPayHelper.getInstance(this).setPayResult(String.valueOf(resp.errCode));
		finish();
	}
}
