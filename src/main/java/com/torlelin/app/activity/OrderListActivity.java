/*
 * Lists the user's orders ten per page, filtered by one of five status buttons. typeStyle picks
 * the filter by matching a button's visible text, and it stores the matching orderType key in
 * type, which each request sends. getOrderListData takes an operation code: 0 for a first load or
 * a filter change, using full-screen loading and error layouts; 1 for a swipe refresh; and 2 for a
 * load-more from the list's OnLoadListener. setData merges each reply and keeps page pointing at
 * the next page to fetch. Tapping a row opens OrderDetailActivity in list mode with that order's
 * id.
 */
package com.torlelin.app.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.adapter.OrderListAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.OrderList;
import com.torlelin.app.bean.OrderListDetail;
import com.torlelin.app.response.OrderListResponse;
import com.torlelin.app.widget.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 订单列表
 *
 */
@EActivity(R.layout.activity_order_list)
public class OrderListActivity extends BaseActivity {

    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;

    @ViewById(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @ViewById(R.id.lv_order)
    LoadListView lvOrder;

    @ViewById(R.id.order_list_all)
    Button listAll;
    @ViewById(R.id.order_list_pre_pay)
    Button listPrePay;
    @ViewById(R.id.order_list_pre_send)
    Button listPreSend;
    @ViewById(R.id.order_list_send)
    Button listSend;
    @ViewById(R.id.order_list_finish)
    Button listFinish;

    @ViewById(R.id.loading_error)
    RelativeLayout mRlError;
    @ViewById(R.id.loading)
    RelativeLayout mRlLoading;
    @ViewById(R.id.loading_empty)
    RelativeLayout mRlEmpty;
    @ViewById(R.id.iv_empty)
    ImageView mIvEmpty;

    /**
     * Rebuilt on every typeStyle call. Its order must match orderType, so that index i maps a
     * button to its server key.
     */
    List<Button> typeList = new ArrayList<>();
    String[] orderType = {"total", "pre_pay", "pre_send", "send", "finish"};
    private String type = "total";
    /**
     * Next page number for a load-more request; operations 0 and 1 ask for page 1 instead.
     */
    private int page = 1;

    private OrderListAdapter orderListAdapter;
    private List<OrderListDetail> list;

    @Override
    protected void init() {
        mTvTitle.setText("订单列表");
        mIvEmpty.setBackgroundResource(R.mipmap.orders_list_no);
        list = new ArrayList<>();
        orderListAdapter = new OrderListAdapter(list, this);
        lvOrder.setAdapter(orderListAdapter);

        // The title must equal the "all" button's text exactly. Otherwise no button is selected
        // and type keeps its previous value.
        typeStyle("全部");
        getOrderListData(0, type);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reuses the current filter and replaces the list from page 1.
                getOrderListData(1, type);
            }
        });

        lvOrder.setOnLoadListener(new LoadListView.OnLoadListener() {
            @Override
            public void load() {
                getOrderListData(2, type);
            }
        });
    }

    @Click({R.id.ib_app_top_back,R.id.order_list_all, R.id.order_list_pre_pay, R.id.order_list_pre_send, R.id.order_list_send, R.id.order_list_finish, R.id.loading_error})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ib_app_top_back:
                finish();
                break;
            case R.id.order_list_all:
                typeStyle("全部");
                getOrderListData(0, type);
                break;
            case R.id.order_list_pre_pay:
                typeStyle("待支付");
                getOrderListData(0, type);
                break;
            case R.id.order_list_pre_send:
                typeStyle("待配送");
                getOrderListData(0, type);
                break;
            case R.id.order_list_send:
                typeStyle("配送中");
                getOrderListData(0, type);
                break;
            case R.id.order_list_finish:
                typeStyle("已完成");
                getOrderListData(0, type);
                break;
            case R.id.loading_error:
                // Tapping the error layout retries the current filter with a full reload.
                getOrderListData(0, type);
                break;
        }
    }


    @ItemClick(R.id.lv_order)
    void itemClick(int position) {
        OrderListDetail orderListDetail = (OrderListDetail) orderListAdapter.getItem(position);
        OrderDetailActivity_.intent(this).extra("intentClass",OrderDetailActivity.INTENT_LIST).extra("orderId", orderListDetail.getOrder_id()).start();

    }

    /**
     * Compares each button's text with title. On a match it selects that button and copies the
     * orderType entry at the same index, so "待配送" matches the third button and sets type to
     * "pre_send". If no text matches, every button is deselected and type is left unchanged.
     */
    private void typeStyle(String title) {
        typeList.clear();
        typeList.add(listAll);
        typeList.add(listPrePay);
        typeList.add(listPreSend);
        typeList.add(listSend);
        typeList.add(listFinish);

        for (int i = 0; i < typeList.size(); i++) {
            if (!typeList.get(i).getText().equals(title)) {
                typeList.get(i).setSelected(false);
            } else {
                typeList.get(i).setSelected(true);
                type = orderType[i];
            }
        }
    }

    /**
     * The type parameter shadows the field; callers pass the field after typeStyle has set it.
     */
    private void getOrderListData(final int operation, String type) {

        Map<String, String> params = new HashMap<>();
        params.put("ac", "orderList");
        params.put("type", type);
        if (operation == 2) {
            params.put("pageNo", page + "");
        }else{
            params.put("pageNo", "1");
        }
        params.put("pageSize", "10");

        VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<OrderListResponse>() {
            @Override
            public void loading() {
                // Only a full load swaps in the loading layout, so refresh and load-more keep the
                // current list on screen.
                if (operation == 0) {
                    AndroidUtils.setLoadingView(mRlLoading, mRlError, mRlEmpty, lvOrder);
                }
            }

            @Override
            public void succeed(OrderListResponse response) {
                setData(operation, response.getData());
            }

            @Override
            public void fail(int code) {
                if (operation == 0) {
                    AndroidUtils.setLoadingView(mRlError, mRlLoading, mRlEmpty, lvOrder);
                } else if (operation == 1) {
                    mRefreshLayout.setRefreshing(false);
                } else if (operation == 2) {
                    lvOrder.loadComplete();
                }
            }
        }, OrderListResponse.class);
    }

    private void setData(int operation, OrderList orderList) {
        // A reply with at least one order is merged. A null or empty reply goes to the two
        // branches at the end.
        if (orderList != null && orderList.getList() != null && orderList.getList().size() >= 1) {
            if (operation == 2) {
                page++;
            } else {
                page = 2;
                lvOrder.setLoad(true);
                // A refresh or full reload clears the old rows before adding the new page. It also
                // re-enables load-more, which an earlier last page may have turned off.
                list.clear();
            }

            // Example with total_page "3": a first load asks for page 1 and sets page to 2. A
            // load-more asks for page 2 and makes page 3, which is not above 3. The next one asks
            // for page 3 and makes page 4, which exceeds 3 and turns loading off. A first load
            // with total_page "1" turns it off at once, because 2 > 1.
            if (page > Integer.parseInt(orderList.getTotal_page())) {
                lvOrder.setLoad(false);
            }

            list.addAll(orderList.getList());
            orderListAdapter.notifyDataSetChanged();
            if (operation == 0) {
                AndroidUtils.setLoadingView(lvOrder, mRlEmpty, mRlLoading, mRlError);
            } else if (operation == 1) {
                mRefreshLayout.setRefreshing(false);
            } else if (operation == 2) {
                lvOrder.loadComplete();
            }

        } else if (operation == 2) {
            // An empty next page ends paging and calls loadComplete, without touching the rows
            // already shown.
            lvOrder.setLoad(false);
            lvOrder.loadComplete();
        } else {
            // An empty first page, from either a full load or a refresh, stops the refresh
            // indicator and shows the empty layout.
            mRefreshLayout.setRefreshing(false);
            AndroidUtils.setLoadingView(mRlEmpty, mRlLoading, mRlError, lvOrder);
        }
    }
}
