/*
 * Starts a WeChat Pay request from payment data returned by the server, then reports the outcome
 * back to the server. One shared instance holds the current context, order id and last payment
 * data. wxPay must run before setPayResult, which reads that payment data. A successful report
 * notifies the order-pay activity.
 */
package com.torlelin.app.wxapi;

import android.content.Context;

import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torlelin.app.activity.OrderPayActivity;
import com.torlelin.app.app.AppData;
import com.torlelin.app.response.ReturnResponse;
import com.torlelin.app.response.WxpayBuyResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付接口
 */
public class WxPayHelper {
	/**
	 * Shared by all callers; each getInstance call rebinds it to the latest context.
	 */
	private static WxPayHelper instance;
	private IWXAPI msgApi;
	/**
	 * Set only when a supplied context is an OrderPayActivity; a later context of another type
	 * leaves the earlier value in place.
	 */
	private OrderPayActivity orderPayActivity;
	private Context context;
	private String orderId;
	private WxpayBuyResponse.WxPayData payData;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setContext(Context context) {
		this.context = context;
		if (context instanceof OrderPayActivity) {
			orderPayActivity = (OrderPayActivity) context;
		}
	}

	private WxPayHelper(Context context, String orderId) {
		this.context = context;
		this.orderId = orderId;
		// Created once, from the first context; later contexts don't replace this handle.
		msgApi = WXAPIFactory.createWXAPI(context, null);
		if (context instanceof OrderPayActivity) {
			orderPayActivity = (OrderPayActivity) context;
		}
	}

	public static WxPayHelper getInstance(Context context, String orderId) {
		if (instance == null) {
			instance = new WxPayHelper(context, orderId);
		} else {
			instance.setContext(context);
			instance.setOrderId(orderId);
		}
		return instance;
	}

	/**
	 * Keeps the order id the instance already had, or null on first creation.
	 */
	public static WxPayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WxPayHelper(context, null);
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	public void wxPay(WxpayBuyResponse.WxPayData wxPayData) {
		// Kept so that setPayResult can send its pay id.
		payData = wxPayData;
		PayReq req = getWxPayreq(wxPayData);
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * 获取支付的实体
	 */
	private PayReq getWxPayreq(WxpayBuyResponse.WxPayData wxPayData) {
		PayReq payReq = new PayReq();
		payReq.appId = wxPayData.getAppid();
		payReq.timeStamp = wxPayData.getTimeStamp();
		payReq.partnerId = wxPayData.getPartnerId();
		payReq.nonceStr = wxPayData.getNonceStr();
		payReq.prepayId = wxPayData.getPrepayid();
		payReq.packageValue = wxPayData.getPackagevalue();
		payReq.sign = wxPayData.getSign();
		return payReq;
	}

	/**
	 * 上报支付结果，上报成功后通知订单支付页
	 */
	public void setPayResult(String status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "payStatus");
		params.put("order_id", orderId);
		// Throws NullPointerException if wxPay has not yet run on this instance.
		params.put("pay_id", payData.getPay_id());
		params.put("status", status);

		VolleyUtils.post("http://api.example/api/server.php",
				AppData.getParams(params),
				new VolleyCallBack<ReturnResponse>() {
					@Override
					public void succeed(ReturnResponse returnResponse) {
						// Null when no OrderPayActivity context was ever supplied; the result is
						// still reported, but no page is notified.
						if (null != orderPayActivity) {
							orderPayActivity.orderPaySuccess();
						}
					}
				}, ReturnResponse.class);

	}
}
