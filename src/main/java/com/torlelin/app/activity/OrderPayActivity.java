/*
 * Pays for one order. Its order total comes from an orderDetail request, and gift cards are picked
 * in CardListActivity, which returns the card detail JSON and their total. On pay, cardPay runs if
 * the cards cover the total, otherwise wxpayBuy sends the same selection and passes the server's
 * data to WxPayHelper. orderId, totalPrice, cashCardsDetail and totalValueSelected are the state
 * these steps share.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.response.OrderDetailResponse;
import com.torlelin.app.response.PayResponse;
import com.torlelin.app.response.WxpayBuyResponse;
import com.torlelin.app.wxapi.WxPayHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 订单支付
 */
@EActivity(R.layout.activity_order_pay)
public class OrderPayActivity extends BaseActivity {
	/**
	 * Matched in onActivityResult to recognise the card-list result.
	 */
	private static final int REQUEST_CODE = 0x01;
	@ViewById(R.id.tv_app_top_title)
	TextView mTvTitle;
	@ViewById(R.id.loading)
	RelativeLayout mRlLoading;
	@ViewById(R.id.loading_error)
	RelativeLayout mRlError;
	@ViewById(R.id.ll_content)
	LinearLayout mLlContent;
	@ViewById(R.id.tv_order_id)
	TextView tvOrderId;
	@ViewById(R.id.tv_order_money)
	TextView tvOrderMoney;
	@ViewById(R.id.tv_card_money)
	TextView tvCardMoney;
	private String orderId;
	private String totalPrice;
	//选中的礼品卡及其使用金额
	private String cashCardsDetail = "[]";
	private String totalValueSelected = "0";

	@Override
	protected void init() {
		mTvTitle.setText("订单支付");
		// Sent with every request this screen makes.
		orderId = getIntent().getStringExtra("orderId");
		getOrder();
	}

	@Click({ R.id.ib_app_top_back, R.id.rl_select_card, R.id.btn_pay })
	void click(View view) {
		switch (view.getId()) {
		case R.id.ib_app_top_back:
			finish();
			break;
		case R.id.rl_select_card:
			// Passes the order total so the card list knows the amount due.
			CardListActivity_.intent(this).extra("intentClass", CardListActivity.INTENT_PAY).extra("money", totalPrice).startForResult(REQUEST_CODE);
			break;
		case R.id.btn_pay:
			// BigDecimal comparison avoids floating-point error. Example: cards 50.00 against a
			// total of 50 compare equal and go to cardPay; 30 against 50 goes to WeChat.
			if (new BigDecimal(totalValueSelected).compareTo(new BigDecimal(totalPrice)) >= 0) {
				cardPay();
			} else {
				wxpayBuy();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replaces the selection; cancelling keeps the earlier one.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			cashCardsDetail = data.getStringExtra("cashCardsDetail");
			totalValueSelected = data.getStringExtra("totalValueSelected");
			tvCardMoney.setText("￥ " + totalValueSelected);
		}
	}

	private void getOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "orderDetail");
		params.put("order_id", orderId);
		VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<OrderDetailResponse>() {
			@Override
			public void loading() {
				AndroidUtils.setLoadingView(mRlLoading, mRlError, mLlContent);
			}

			@Override
			public void succeed(OrderDetailResponse response) {
				AndroidUtils.setLoadingView(mLlContent, mRlLoading, mRlError);
				// Kept as the server's string and later parsed for the comparison in click.
				totalPrice = response.getData().getTotal_price();
				tvOrderId.setText("订单号：" + orderId);
				tvOrderMoney.setText("应付金额：￥ " + totalPrice);
			}

			@Override
			public void fail(int code) {
				AndroidUtils.setLoadingView(mRlError, mRlLoading, mLlContent);
			}
		}, OrderDetailResponse.class);
	}

	/**
	 * 礼品卡支付全部金额
	 */
	private void cardPay() {
		final Dialog dialog = AppDialog.getLoadingDialog(this, "支付中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "cardPay");
		params.put("order_id", orderId);
		params.put("cash_cards_detail", cashCardsDetail);
		VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<PayResponse>() {
			@Override
			public void loading() {
				dialog.show();
			}

			@Override
			public void succeed(PayResponse response) {
				dialog.dismiss();
				// Any result other than "1" just closes the dialog and leaves the screen open with
				// no message.
				if (response.getData().getResult().equals("1")) {
					orderPaySuccess();
				}
			}

			@Override
			public void fail(int code) {
				dialog.dismiss();
			}
		}, PayResponse.class);
	}

	/**
	 * 微信支付余下金额
	 */
	private void wxpayBuy() {
		final Dialog dialog = AppDialog.getLoadingDialog(this, "支付中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "wxpayBuy");
		params.put("order_id", orderId);
		params.put("cash_cards_detail", cashCardsDetail);
		VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<WxpayBuyResponse>() {
			@Override
			public void loading() {
				dialog.show();
			}

			@Override
			public void succeed(WxpayBuyResponse response) {
				dialog.dismiss();
				// Hands the server's payment data and orderId to WxPayHelper; no outcome is
				// handled in this method.
				WxPayHelper.getInstance(OrderPayActivity.this, orderId).wxPay(response.getData());
			}

			@Override
			public void fail(int code) {
				dialog.dismiss();
			}
		}, WxpayBuyResponse.class);
	}

	/**
	 * Public so code outside this class can report success; it toasts and closes the screen.
	 */
	public void orderPaySuccess() {
		AndroidUtils.toast("支付成功");
		finish();
	}
}
