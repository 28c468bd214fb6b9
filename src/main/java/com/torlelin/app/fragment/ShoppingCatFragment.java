/*
 * Shows the logged-in user's shopping cart in a list and works out its item count and totals. The
 * cart is loaded from the server on init, on each resume, on a REFRESH_SHOPPING_CART broadcast and
 * after a delete. When logged out, the list is cleared instead. Each load copies the returned
 * items into the adapter's list, switches among the loading, empty, error and content panels, and
 * recomputes the static item count before asking HomeActivity to refresh. updateShoppingCartMoney
 * totals the selected items and broadcasts REFRESH_GOODS_DETAILS_SHOPPING_CART. The pay button
 * sends the selected items as JSON to the order screen.
 */
package com.torlelin.app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.BigDecimalMath;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.activity.GoodsDetailsActivity_;
import com.torlelin.app.activity.HomeActivity;
import com.torlelin.app.activity.OrderDetailActivity;
import com.torlelin.app.activity.OrderDetailActivity_;
import com.torlelin.app.adapter.CarGoodsAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseFragment;
import com.torlelin.app.bean.CarGoods;
import com.torlelin.app.bean.CarGoodsList;
import com.torlelin.app.receiver.CallBackReceiver;
import com.torlelin.app.response.CarResponse;
import com.torlelin.app.response.DelCarResponse;
import com.torlelin.app.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
@EFragment(R.layout.fragment_car)
public class ShoppingCatFragment extends BaseFragment {

    @ViewById(R.id.rl_content)
    RelativeLayout mRlContent;
    @ViewById(R.id.loading)
    RelativeLayout mRlLoading;
    @ViewById(R.id.loading_empty)
    RelativeLayout mRlEmpty;
    @ViewById(R.id.loading_error)
    RelativeLayout mRlError;
    @ViewById(R.id.iv_empty)
    ImageView mIvEmpty;
    @ViewById(R.id.lv_car)
    ListView mListView;

    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.car_selected_all_iv)
    ImageView mIvSelectAll;

    //实际支付价格
    @ViewById(R.id.car_money_all)
    TextView moneyAll;
    // 订单总价
    @ViewById(R.id.car_money_order)
    TextView moneyOrder;
    // 总价
    @ViewById(R.id.car_money_all_bottom)
    TextView moneyAllBottom;

    /**
     * Backing list the adapter was built with, so it is cleared and refilled in place rather than
     * replaced; the adapter would otherwise keep showing the old list.
     */
    private List<CarGoods> list;
    private CarGoodsAdapter carGoodsAdapter;

    /**
     * Static, so one value is shared by every instance of this fragment; it is the sum of all
     * goods_num values after the last non-empty load, or 0 after a logged-out refresh.
     */
    public static int cartAllNum = 0;

    /**
     * Static sum of goods_num times goods_price over the selected items, shown as the order and
     * bottom totals.
     */
    public static double cartAllMoney = 0.00; // 购物车总价
    /**
     * Sum of goods_num times price over the selected items, shown in moneyAll.
     */
    public  double cartAllMoneyGoods = 0.00; // 商品总价
    private CallBackReceiver receiver;

    @Override
    protected void init() {
        mTvTitle.setText("购物车");
        mIvEmpty.setBackgroundResource(R.mipmap.car_no);
        list = new ArrayList<>();
        carGoodsAdapter = new CarGoodsAdapter(list, getActivity(), this);
        mListView.setAdapter(carGoodsAdapter);

        // Runs on the still-empty list, so both totals become 0.0 and select-all is marked
        // selected, because no unselected item clears the flag.
        updateShoppingCartMoney();


        // 购物车数量刷新
        receiver = new CallBackReceiver(new CallBackReceiver.CallBack() {
            @Override
            public void callBack() {
                getShoppingCartData();
            }
        });
        // Registered on the host activity and unregistered in onDestroy, so it must not be
        // registered twice without that pairing.
        getActivity().registerReceiver(receiver, new IntentFilter(CallBackReceiver.REFRESH_SHOPPING_CART));

        getShoppingCartData();
    }


    @Click({R.id.loading_error, R.id.car_selected_all_ll, R.id.car_pay})
    void click(View v) {
        switch (v.getId()) {

            case R.id.car_selected_all_ll:
                if (list != null) {
                    // Flips the select-all image, then copies its new state into every item so all
                    // rows agree with it before the adapter redraws.
                    mIvSelectAll.setSelected(!mIvSelectAll.isSelected());
                    for (CarGoods car : list) {
                        car.setSelected(mIvSelectAll.isSelected());
                    }
                    carGoodsAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.loading_error:
                getShoppingCartData();
                break;
            case R.id.car_pay:
                sureOrder();
                break;


        }
    }

    @ItemClick(R.id.lv_car)
    void itemClick(int position) {
        // Opens the goods detail screen with the tapped row's goods_id as the "goodsId" extra.
        GoodsDetailsActivity_.intent(getActivity()).extra("goodsId", list.get(position).getGoods_id()).start();
    }


    @ItemLongClick(R.id.lv_car)
    void itemLongClick(final int position) {
        CustomDialog.Builder mDialog = new CustomDialog.Builder(getActivity());
        mDialog.setALLOnCLick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position is captured when the row is long-pressed, so the cart_id is read
                // from whatever item sits at that index when the dialog button is pressed.
                showDialog(list.get(position).getCart_id());
            }
        }).create().show();
    }

    /**
     * 删除确认提示框
     *
     * @param cartId
     */
    private void showDialog(final String cartId) {
        new android.app.AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage("确认要删除该商品吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Only the confirm button deletes; the cancel listener is empty, and the
                        // dialog just closes.
                        delShoppingCartData(cartId);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Nulled after unregistering so a second onDestroy pass does not unregister again,
            // which Android rejects with IllegalArgumentException.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment resumes, so cart changes made on other screens appear
        // here.
        getShoppingCartData();

    }

    /**
     * 获取购物车数据
     */
    private void getShoppingCartData() {
        if (!AppData.isLogin()) {
            // The first panel passed to setLoadingView is the one this state shows, matching the
            // other calls: loading, error and content each go first in their own state.
            AndroidUtils.setLoadingView(mRlEmpty, mRlLoading, mRlContent, mRlError);
            list.clear();
            // Clearing the response too makes sureOrder find no items while logged out.
            carGoodsList = null;
            carGoodsAdapter.notifyDataSetChanged();
            // The host activity must be a HomeActivity, or the cast that follows throws
            // ClassCastException.
            cartAllNum = 0;
            ((HomeActivity) getActivity()).updateShoppingCartNum();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("ac", "cart");
            VolleyUtils.post("https://www.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<CarResponse>() {

                @Override
                public void loading() {
                    AndroidUtils.setLoadingView(mRlLoading, mRlEmpty, mRlContent, mRlError);
                }

                @Override
                public void succeed(CarResponse response) {
                    // list and carGoodsList then hold the same CarGoods objects, because addAll
                    // copies references. Selection flags set on rows are therefore the ones
                    // sureOrder reads.
                    setCarData(response.getData());
                    carGoodsList = response.getData();
                }

                @Override
                public void fail(int code) {
                    AndroidUtils.setLoadingView(mRlError, mRlContent, mRlEmpty, mRlLoading);
                }
            }, CarResponse.class);
        }
    }

    /**
     * 设置购物车数据
     */
    private void setCarData(CarGoodsList data) {
        // A null response, a null item list and an empty one are all shown as an empty cart. This
        // branch does not recompute cartAllNum.
        if (data == null || data.getList() == null || data.getList().size() < 1) {
            AndroidUtils.setLoadingView(mRlEmpty, mRlLoading, mRlContent, mRlError);
            list.clear();
            carGoodsAdapter.notifyDataSetChanged();
        } else {
            list.clear();
            list.addAll(data.getList());
            carGoodsAdapter.notifyDataSetChanged();
            AndroidUtils.setLoadingView(mRlContent, mRlEmpty, mRlLoading, mRlError);
            updateShoppingCartNum();
        }
    }

    /**
     * 更新购物车数量
     */
    public void updateShoppingCartNum() {
        if (list != null) {
            cartAllNum = 0;
            for (CarGoods goods : list) {
                // The count is a string per item. For example, items with "2" and "3" give 5; a
                // non-numeric value makes parseInt throw NumberFormatException.
                cartAllNum += Integer.parseInt(goods.getGoods_num());
            }
            ((HomeActivity) getActivity()).updateShoppingCartNum();
        }
    }

    /**
     * 更新购物车总价
     */
    public void updateShoppingCartMoney() {
        // Stays true only if no item is unselected. For example, three items with one unselected
        // leave select-all off, while an empty list leaves it on.
        boolean isSelectAll = true;
        cartAllMoneyGoods = 0.00;
        cartAllMoney = 0.00;
        for (CarGoods goods : list) {
            if (goods.isSelected()) {
                // The running sums are passed through BigDecimalMath.round with 2 after each
                // selected item rather than once at the end.
                cartAllMoneyGoods = BigDecimalMath.round(cartAllMoneyGoods + BigDecimalMath.mul(goods.getGoods_num(), goods.getPrice()), 2);
                cartAllMoney = BigDecimalMath.round(cartAllMoney + BigDecimalMath.mul(goods.getGoods_num(), goods.getGoods_price()), 2);

            } else {
                isSelectAll = false;
            }
        }
        moneyAll.setText("￥ " + cartAllMoneyGoods);
        moneyOrder.setText("￥ " + cartAllMoney);
        moneyAllBottom.setText("￥ " + cartAllMoney);
        mIvSelectAll.setSelected(isSelectAll);
        // 刷新详情购物车数据
        getActivity().sendBroadcast(new Intent(CallBackReceiver.REFRESH_GOODS_DETAILS_SHOPPING_CART));
    }


    /**
     * 确认订单
     */
    private void sureOrder() {

        //判断所选产品提交数据
        JSONArray jsonArray = new JSONArray();
        try {
            // The null check sits in the loop condition, so with no loaded cart the array stays
            // empty and the toast is shown.
            for (int i = 0; carGoodsList != null && i < carGoodsList.getList().size(); i++) {
                // Only selected items are sent. For example, if the second and third of three
                // items are selected, the array has two objects, each with goodsId, goodsNum and
                // cartId.
                if (carGoodsList.getList().get(i).isSelected()) {
                    JSONObject jo = new JSONObject();
                    jo.put("goodsId", carGoodsList.getList().get(i).getGoods_id());
                    jo.put("goodsNum", carGoodsList.getList().get(i).getGoods_num());
                    jo.put("cartId", carGoodsList.getList().get(i).getCart_id());
                    jsonArray.put(jo);
                }
            }
            if (jsonArray.length() != 0) {

                // The order screen receives the pay mode and the selected items as one JSON array
                // string.
                OrderDetailActivity_.intent(this).extra("intentClass", OrderDetailActivity.INTENT_PAY).extra("goods_info", jsonArray.toString()).start();

            } else {
                AndroidUtils.toast("请选择商品");
            }

        } catch (JSONException e) {
            // A JSONException only prints its stack trace; no screen is opened and no toast is
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * The last successful cart response, used by sureOrder; it is null before the first load and
     * after a logged-out refresh.
     */
    private CarGoodsList carGoodsList;

    /**
     * 删除购物车数据
     */
    private void delShoppingCartData(String del) {
        Map<String, String> params = new HashMap<>();
        params.put("ac", "delCart");
        params.put("cart_id", del);
        VolleyUtils.post("https://www.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<DelCarResponse>() {

            @Override
            public void loading() {
            }

            @Override
            public void succeed(DelCarResponse response) {
                // On success the whole cart is fetched again, so the count, totals and panels are
                // rebuilt from the server. A failed delete changes nothing and shows no message.
                getShoppingCartData();
            }

            @Override
            public void fail(int code) {
            }
        }, DelCarResponse.class);
    }

}
