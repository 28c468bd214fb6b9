/*
 * Shows an order in one of two modes, chosen by the int extra "intentClass". With INTENT_PAY it
 * confirms a new order: a sureOrder request for the goods_info extra fills the totals and the item
 * list. The pay button then sends placeOrder with the selected address and the goods, and opens
 * OrderPayActivity with the returned order id. With INTENT_LIST it loads an existing order by the
 * "orderId" extra, and the pay button opens payment for that id directly unless the order's status
 * disables the button. Both modes load the default address, and picking another one in
 * AddressManagerActivity replaces it. addressId holds whichever address was shown last, for use by
 * placeOrder.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.adapter.OrderDetailAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.Address;
import com.torlelin.app.bean.OrderDetail;
import com.torlelin.app.bean.OrderPlace;
import com.torlelin.app.bean.OrderSure;
import com.torlelin.app.response.AddressDefaultResponse;
import com.torlelin.app.response.OrderDetailResponse;
import com.torlelin.app.response.OrderPlaceResponse;
import com.torlelin.app.response.OrderSureResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 订单详情
 */
@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity {

    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.rl_content)
    RelativeLayout mRlContent;

    @ViewById(R.id.loading_error)
    RelativeLayout mRlError;
    @ViewById(R.id.loading)
    RelativeLayout mRlLoading;
    @ViewById(R.id.rl_receive_none)
    RelativeLayout addressNone;
    @ViewById(R.id.rl_receive_have)
    RelativeLayout addressHava;
    @ViewById(R.id.order_person_name)
    TextView orderPersonName;
    @ViewById(R.id.order_person_phone)
    TextView orderPersonPhone;
    @ViewById(R.id.order_person_address)
    TextView orderPersonAddress;

    @ViewById(R.id.lv_order)
    ListView lvOrder;
    @ViewById(R.id.order_money_all)
    TextView moneyAll;
    @ViewById(R.id.order_money_all_goods)
    TextView orderMoneyAllGoods;
    @ViewById(R.id.order_money)
    TextView orderMoney;
    @ViewById(R.id.order_ship)
    TextView orderShip;
    @ViewById(R.id.order_pay_to)
    TextView orderToPay;
    @ViewById(R.id.ll_address)
    LinearLayout llAddress;
    /**
     * Goods payload from the intent, sent unchanged in both sureOrder and placeOrder; it stays
     * null in list mode.
     */
    private String goodsInfo;
    /**
     * Set only by setAddressDefault. It stays null if the default-address request fails and no
     * address is picked before the order is placed.
     */
    private String addressId;

    public static final int INTENT_PAY = 1;
    public static final int INTENT_LIST = 2;

    @Override
    protected void init() {
        // A missing or unknown extra gives 0, which matches neither branch, so nothing is
        // requested and the title keeps whatever the layout sets.
        int intentClass = getIntent().getIntExtra("intentClass", 0);
        if (intentClass == INTENT_PAY) {
            goodsInfo = getIntent().getStringExtra("goods_info");
            mTvTitle.setText("提交订单");

            orderSureData();
            getAddressDefault();
        }else if (intentClass == INTENT_LIST) {
            mTvTitle.setText("订单详情");
            String orderId = getIntent().getStringExtra("orderId");
            getOrder(orderId);
            getAddressDefault();
        }
    }


    @Click({R.id.ib_app_top_back, R.id.ll_address, R.id.order_pay_to})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_app_top_back:
                finish();
                break;
            case R.id.ll_address:
                // Passes the "order" extra to the address manager with request code 0; the chosen
                // address comes back through onActivityResult.
                AddressManagerActivity_.intent(this).extra("order", true).startForResult(0);
                break;
            case R.id.order_pay_to:
                // Reads the mode from the intent again instead of a stored field, so the button
                // follows the same extra that init used.
                if (getIntent().getIntExtra("intentClass", 0) == INTENT_LIST) {
                    OrderPayActivity_.intent(this).extra("orderId", getIntent().getStringExtra("orderId")).start();
                } else {
                    orderPlace();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result is expected to carry an Address under
        // "address".
        if (resultCode == RESULT_OK) {
            setAddressDefault((Address) data.getSerializableExtra("address"));
        }
    }

    /**
     * Fetches the confirmation totals for goodsInfo. The three callbacks pass the loading, content
     * or error layout first to setLoadingView, in that order.
     */
    private void orderSureData() {
        Map<String, String> params = new HashMap<>();
        params.put("ac", "sureOrder");
        params.put("goods_info", goodsInfo);
        VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<OrderSureResponse>() {
            @Override
            public void loading() {
                AndroidUtils.setLoadingView(mRlLoading, mRlError, mRlContent);
            }

            @Override
            public void succeed(OrderSureResponse response) {
                setOrderData(response.getData());
                AndroidUtils.setLoadingView(mRlContent, mRlError, mRlLoading);
            }

            @Override
            public void fail(int code) {
                AndroidUtils.setLoadingView(mRlError, mRlLoading, mRlContent);
            }
        }, OrderSureResponse.class);
    }

    private void setOrderData(OrderSure orderSure) {
        orderMoneyAllGoods.setText("￥ " + orderSure.getTotal_goods_price());
        moneyAll.setText("￥ " + orderSure.getTotal_price());
        orderMoney.setText("合计 ：￥" + orderSure.getTotal_price());
        // Only a free_shipping value of 1 counts as free shipping; any other value shows the
        // not-free text.
        orderShip.setText(orderSure.getFree_shipping() == 1 ? "包邮" : "不包邮");
        OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(this, orderSure.getList());
        lvOrder.setAdapter(orderDetailAdapter);
    }


    /**
     * There is no loading callback here, so the address block keeps its layout state until the
     * reply arrives. On failure the block is shown with its empty-address panel, which the user
     * can still tap to pick an address.
     */
    private void getAddressDefault() {
        Map<String, String> params = new HashMap<>();
        params.put("ac", "addressDefault");
        VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<AddressDefaultResponse>() {
            @Override
            public void succeed(AddressDefaultResponse response) {
                setAddressDefault(response.getData());
            }

            @Override
            public void fail(int code) {
                llAddress.setVisibility(View.VISIBLE);
                addressHava.setVisibility(View.GONE);
                addressNone.setVisibility(View.VISIBLE);
            }
        }, AddressDefaultResponse.class);
    }


    /**
     * Shows the filled address panel and hides the empty one. It then joins province, city, area
     * and street with no separator, so the parts "P", "C", "A" and "12 Road" become "PCA12 Road".
     * It also records the id that placeOrder sends.
     */
    private void setAddressDefault(Address address) {
        llAddress.setVisibility(View.VISIBLE);
        addressHava.setVisibility(View.VISIBLE);
        addressNone.setVisibility(View.GONE);
        orderPersonName.setText("收货人：" + address.getReceipt_person_name());
        orderPersonPhone.setText(address.getMobile());
        orderPersonAddress.setText(address.getProvince_name() + address.getCity_name() + address.getArea_name() + address.getReceipt_address());
        addressId = address.getAddress_id();
    }

    /**
     * The dialog is shown in loading and dismissed on both outcomes. Only success moves on to
     * payment; a failure leaves the user on this screen to try again.
     */
    private void orderPlace() {
        final Dialog dialog = AppDialog.getLoadingDialog(this, "结算中...");
        Map<String, String> params = new HashMap<>();
        params.put("ac", "placeOrder");
        params.put("address_id", addressId);
        params.put("goods_info", goodsInfo);
        VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<OrderPlaceResponse>() {
            @Override
            public void loading() {
                dialog.show();
            }

            @Override
            public void succeed(OrderPlaceResponse response) {
                dialog.dismiss();
                toPay(response.getData());
            }

            @Override
            public void fail(int code) {
                dialog.dismiss();
            }
        }, OrderPlaceResponse.class);

    }

    private void toPay(OrderPlace orderPlace) {
        OrderPayActivity_.intent(this).extra("orderId", orderPlace.getOrder_id()).start();
    }

    /**
     * Success does not switch layouts here; setOrder does that before it fills the views.
     */
    private void getOrder(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("ac", "orderDetail");
        params.put("order_id", orderId);
        VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<OrderDetailResponse>() {
            @Override
            public void loading() {
                AndroidUtils.setLoadingView(mRlLoading, mRlError, mRlContent);
            }

            @Override
            public void succeed(OrderDetailResponse response) {
                setOrder(response.getData());
            }

            @Override
            public void fail(int code) {
                AndroidUtils.setLoadingView(mRlError, mRlLoading, mRlContent);
            }
        }, OrderDetailResponse.class);
    }

    private void setOrder(OrderDetail orderData){
        // The argument order differs from the sure-order path, with the loading layout second, but
        // the content layout is still passed first.
        AndroidUtils.setLoadingView(mRlContent, mRlLoading, mRlError);
        // The detail reply has one total, so the goods total, the overall total and the summary
        // line all show the same amount. Shipping is shown as free without reading any field of
        // the reply.
        orderMoneyAllGoods.setText("￥ " + orderData.getTotal_price());
        moneyAll.setText("￥ " + orderData.getTotal_price());
        orderMoney.setText("合计 ：￥" + orderData.getTotal_price());
        orderShip.setText("包邮");
        OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(this,orderData.getList());
        lvOrder.setAdapter(orderDetailAdapter);

        // pre_pay leaves the pay button as it is, so it still opens payment. pre_send, send and
        // finish each relabel the button with the status, disable it and turn it grey. Any other
        // status leaves the button unchanged.
        switch (orderData.getStatusStr()) {
           case "pre_pay":
                break;
            case "pre_send":
                orderToPay.setText("待配送");
                orderToPay.setEnabled(false);
                orderToPay.setBackgroundResource(R.color.color_aaaaaa);
                break;
            case "send":
                orderToPay.setText("配送中");
                orderToPay.setEnabled(false);
                orderToPay.setBackgroundResource(R.color.color_aaaaaa);
                break;
            case "finish":
                orderToPay.setText("已完成");
                orderToPay.setEnabled(false);
                orderToPay.setBackgroundResource(R.color.color_aaaaaa);
                break;
        }
    }
}
