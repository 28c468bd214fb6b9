/*
 * Lists gift card goods for one category and adds the selected ones to the shopping cart. init
 * reads the category keyword, optional search text and title from the launching intent and starts
 * getGoodsList, whose callback appends results through setGoodsList. Selection is read from flags
 * on each GiftCardGoodsListDetail inside the loaded groups, and countSelected joins the chosen ids
 * into one bracketed string. The buy button runs addShoppingCart, which needs a login and at least
 * one selection, posts the ids with the keyword as the type, and on a result of "1" broadcasts
 * REFRESH_SHOPPING_CART.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.adapter.GiftCardAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.GiftCardGoodsDetail;
import com.torlelin.app.bean.GiftCardGoodsListDetail;
import com.torlelin.app.receiver.CallBackReceiver;
import com.torlelin.app.response.AddCarResponse;
import com.torlelin.app.response.GiftCardResponse;
import com.torlelin.app.widget.CountHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 礼品显示列表
 */
@EActivity(R.layout.activity_gift_card_list)
public class GiftCardListActivity extends BaseActivity {
    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.tv_app_top_text)
    TextView mTvEnter;
    @ViewById(R.id.lv_content)
    CountHeightListView mLvContent;
    @ViewById(R.id.iv_empty)
    ImageView mIvEmpty;
    @ViewById(R.id.loading_empty)
    RelativeLayout mRlEmpty;
    @ViewById(R.id.loading)
    RelativeLayout mRlLoading;
    @ViewById(R.id.loading_error)
    RelativeLayout mRlError;
    @ViewById(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private List<GiftCardGoodsDetail> list;// 礼品卡列表数据
    private GiftCardAdapter adapter;// 礼品卡适配器
    /**
     * Sent as pageNo with every list request, alongside a fixed page size of ten.
     */
    private int page = 1;
    /**
     * Used both as the list filter and as the cart item type in addShoppingCart.
     */
    private String keyword;// 获取礼品卡keyword
    /**
     * Optional; only sent as search_info when the launching intent provided it.
     */
    private String searchInfo;

    // 礼品卡列表
    @Override
    protected void init() {
        mIvEmpty.setImageResource(R.mipmap.goods_list_no);
        // 获取展示礼品卡类别-全部or当前选择
        keyword = getIntent().getStringExtra("keyword");
        // 礼品卡详情
        searchInfo = getIntent().getStringExtra("searchInfo");
        String title = getIntent().getStringExtra("title");
        mTvTitle.setText(title);
        // 初始化
        mTvEnter.setText("购买");
        // 初始化列表数据
        list = new ArrayList<>();
        adapter = new GiftCardAdapter(list, this);
        mLvContent.setAdapter(adapter);
        getGoodsList();
    }

    @Click({R.id.ib_app_top_back, R.id.tv_app_top_text})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_app_top_back:
                finish();
                break;
            case R.id.tv_app_top_text:
                addShoppingCart();
                break;
        }
    }

    /**
     * get gift card list
     */
    private void getGoodsList() {
        Map<String, String> params = new HashMap<>();
        params.put("ac", "getList");
        params.put("keyword", keyword);
        if (searchInfo != null) {
            params.put("search_info", searchInfo);
        }
        params.put("pageNo", page + "");
        params.put("pageSize", "10");
        VolleyUtils.post("http://www.shop-server.example/api/server.php", AppData.getParams(params),
                new VolleyCallBack<GiftCardResponse>() {
                    @Override
                    public void loading() {
                        // 设置显示布局
                        AndroidUtils.setLoadingView(mRlLoading, mRlError, mRlEmpty,
                                mLvContent);
                    }

                    @Override
                    public void succeed(GiftCardResponse response) {
                        setGoodsList(response);// 设置数据
                    }

                    @Override
                    public void fail(int code) {
                        AndroidUtils.setLoadingView(mRlError, mRlLoading, mRlEmpty, mLvContent);
                    }
                }, GiftCardResponse.class);
    }

    /**
     * 设置礼品卡列表
     *
     * @param response void
     */
    private void setGoodsList(GiftCardResponse response) {
        // The chain expects data and goods_list to be present in every successful response.
        List<GiftCardGoodsDetail> goodsList = response.getData().getGoods_list().getGoodsSubList();
        if (goodsList == null || goodsList.size() <= 0) {
            // 没有分類商品
            AndroidUtils.setLoadingView(mRlEmpty, mRlLoading, mRlError, mLvContent);
        } else {
            // Results are appended to list rather than replacing it, and the list view is shown
            // only after the adapter is notified.
            list.addAll(goodsList);
            adapter.notifyDataSetChanged();
            AndroidUtils.setLoadingView(mLvContent, mRlEmpty, mRlLoading, mRlError);
        }
    }

    private String countSelected() {
        String goodsId = "";
        // Every group's inner list is scanned, so selections in any group are collected together.
        for (GiftCardGoodsDetail goodsDetail : list) {
            for (GiftCardGoodsListDetail detail : goodsDetail.getList()) {
                if (detail.isSelected()) {
                    goodsId = goodsId + detail.getGoods_id() + ",";
                }
            }
        }
        // Worked example: selected ids 5 and 9 build "5,9,", the trailing comma is cut and
        // brackets added, giving "[5,9]"; with nothing selected the result stays empty.
        if (goodsId.length() > 0) {
            goodsId = "[" + goodsId.substring(0, goodsId.length() - 1) + "]";
        }
        return goodsId;
    }

    /**
     * 是否选择礼品卡
     *
     * @return boolean
     */
    private boolean inputCheck() {
        String goodsIds = countSelected();
        // 判断是否选择礼品卡
        if (goodsIds.length() <= 0) {
            AndroidUtils.toast("您还未选择礼品卡");
            return false;
        }
        return true;
    }

    /**
     * 加入购物车
     */
    private void addShoppingCart() {
        // 是否登陆并且选中物品
        if (AppData.isLogin(this) && inputCheck()) {
            // The login check runs before inputCheck and && short-circuits, so the no-selection
            // toast only appears for a logged-in user.
            final Dialog dialog = AppDialog.getLoadingDialog(this, "加入购物车...");
            Map<String, String> params = new HashMap<>();
            params.put("ac", "addToCart");
            params.put("user_id", AppData.getUserId());
            // countSelected runs again here to build the same bracketed id list that inputCheck
            // just validated.
            params.put("goods_id", countSelected());
            params.put("type", keyword);
            VolleyUtils.post("https://www.shop-server.example/api/server.php", AppData.getParams(params),
                    new VolleyCallBack<AddCarResponse>() {
                        @Override
                        public void loading() {
                            dialog.show();
                        }

                        @Override
                        public void succeed(AddCarResponse response) {
                            dialog.dismiss();
                            // Only a result of "1" counts as success; any other value closes the
                            // dialog with no message.
                            if (response.getData().getResult()
                                    .equals("1")) {
                                // 广播通知：刷新购物车
                                Intent intent = new Intent(CallBackReceiver.REFRESH_SHOPPING_CART);
                                // The broadcast lets receivers of REFRESH_SHOPPING_CART reload the
                                // cart while this screen stays open.
                                sendBroadcast(intent);
                                AndroidUtils.toast("已加入购物车");
                            }
                        }

                        @Override
                        public void fail(int code) {
                            dialog.dismiss();
                        }
                    }, AddCarResponse.class);
        }
    }
}
