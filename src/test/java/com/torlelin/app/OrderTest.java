package com.torlelin.app;

import static com.torlelin.app.TestSupport.click;
import static com.torlelin.app.TestSupport.start;
import static com.torlelin.app.TestSupport.type;
import static com.torlelin.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.torlelin.app.activity.AddressAddActivity_;
import com.torlelin.app.activity.AddressManagerActivity_;
import com.torlelin.app.activity.CardAddActivity_;
import com.torlelin.app.activity.CardListActivity_;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.LoginActivity_;
import com.torlelin.app.activity.OrderDetailActivity_;
import com.torlelin.app.activity.OrderListActivity_;
import com.torlelin.app.activity.OrderPayActivity_;
import com.torlelin.app.bean.Login;
import com.torlelin.app.bean.OrderListDetail;
import com.torlelin.app.wxapi.WXPayEntryActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** Two of goods 2 (19.90): 39.80 and 10.00 shipping. */
    private static final String GOODS = "[{\"goodsId\":\"2\",\"goodsNum\":\"2\",\"cartId\":\"0\"}]";

    @Before
    public void logOut() {
        MyApplication.login = null;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    static void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Waits for the activity to start one of the given class; returns its intent. */
    static Intent next(Activity activity, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static int rows(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Adds a default address through the address screen. */
    private static void address() {
        Activity add = start(AddressAddActivity_.class);
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_mobile, "13900000000");
        type(add, R.id.et_address, "文三路1号");
        type(add, R.id.et_zip_code, "310000");
        add.sendBroadcast(new Intent("com.sunto.fafajob.receiver.REFRESH_PERSON_DATA_AREA").putExtra("provinceId", "330000")
                .putExtra("cityId", "330100").putExtra("countyId", "330106").putExtra("provinceName", "浙江省"));
        ((CompoundButton) add.findViewById(R.id.sb_msg_setting)).setChecked(true);
        waitFor("area", () -> !text(add.findViewById(R.id.tv_city)).isEmpty());
        click(add, R.id.tv_app_top_text);
        toast("添加地址成功");
    }

    /** Places an order through the order confirmation, to the default address; returns its id. */
    private static String order(String goodsInfo) {
        Activity sure = start(OrderDetailActivity_.class, new Intent().putExtra("intentClass", 1).putExtra("goods_info", goodsInfo));
        waitFor("order confirmation", () -> shown(sure, R.id.rl_receive_have) && shown(sure, R.id.rl_content));
        click(sure, R.id.order_pay_to);
        return next(sure, OrderPayActivity_.class).getStringExtra("orderId");
    }

    private static void bind(String code, String password) {
        Activity add = start(CardAddActivity_.class);
        type(add, R.id.card_num, code);
        type(add, R.id.card_pw, password);
        click(add, R.id.card_btn);
        toast("添加成功");
    }

    private static Activity pay(String orderId) {
        Activity pay = start(OrderPayActivity_.class, new Intent().putExtra("orderId", orderId));
        waitFor("order to pay", () -> shown(pay, R.id.ll_content));
        return pay;
    }

    /** Picks the first card on the pay screen's card list and hands the result back. */
    private static void pickCard(Activity pay) {
        click(pay, R.id.rl_select_card);
        Intent request = shadowOf(pay).getNextStartedActivityForResult().intent;
        Activity cards = start(CardListActivity_.class, request);
        waitFor("cards", () -> rows(cards, R.id.lv_card) > 0);
        ((ListView) cards.findViewById(R.id.lv_card)).performItemClick(null, 0, 0);
        click(cards, R.id.tv_app_top_text);
        shadowOf(pay).receiveResult(request, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
    }

    private static Activity detail(String orderId) {
        Activity detail = start(OrderDetailActivity_.class, new Intent().putExtra("intentClass", 2).putExtra("orderId", orderId));
        waitFor("order detail", () -> shown(detail, R.id.rl_content));
        return detail;
    }

    @Test
    public void orderConfirmation() {
        TestSupport.newUser();
        Activity sure = start(OrderDetailActivity_.class, new Intent().putExtra("intentClass", 1)
                .putExtra("goods_info", "[{\"goodsId\":\"2\",\"goodsNum\":\"2\",\"cartId\":\"0\"},{\"goodsId\":\"7\",\"goodsNum\":\"1\",\"cartId\":\"0\"}]"));
        waitFor("no address", () -> shown(sure, R.id.rl_receive_none) && shown(sure, R.id.rl_content));
        assertEquals(2, rows(sure, R.id.lv_order));
        assertEquals("￥ 118.80", text(sure.findViewById(R.id.order_money_all_goods)));
        assertEquals("合计 ：￥118.80", text(sure.findViewById(R.id.order_money)));
        assertEquals("包邮", text(sure.findViewById(R.id.order_ship)));
        click(sure, R.id.order_pay_to);
        toast("请选择收货地址");
        address();
        click(sure, R.id.ll_address);
        Intent request = shadowOf(sure).getNextStartedActivityForResult().intent;
        assertTrue(request.getBooleanExtra("order", false));
        Activity addresses = start(AddressManagerActivity_.class, request);
        waitFor("addresses", () -> rows(addresses, R.id.lv_address) == 1);
        ((ListView) addresses.findViewById(R.id.lv_address)).performItemClick(null, 0, 0);
        shadowOf(sure).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("收货人：张三", text(sure.findViewById(R.id.order_person_name)));
        assertEquals("浙江省杭州市西湖区文三路1号", text(sure.findViewById(R.id.order_person_address)));
        click(sure, R.id.order_pay_to);
        assertTrue(next(sure, OrderPayActivity_.class).getStringExtra("orderId") != null);
    }

    @Test
    public void payScreenPaysByCards() {
        TestSupport.newUser();
        address();
        bind("8800001001", "112233");
        Activity pay = pay(order(GOODS));
        assertEquals("应付金额：￥ 49.80", text(pay.findViewById(R.id.tv_order_money)));
        pickCard(pay);
        assertEquals("￥ 49.80", text(pay.findViewById(R.id.tv_card_money)));
        click(pay, R.id.btn_pay);
        toast("支付成功");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatUnpaidLeavesOrderUnpaidAndPaidReachesSuccess() {
        TestSupport.newUser();
        address();
        bind("8800001007", "778899");
        String id = order(GOODS);
        Activity pay = pay(id);
        pickCard(pay);
        assertEquals("￥ 30.00", text(pay.findViewById(R.id.tv_card_money)));
        click(pay, R.id.btn_pay);
        Robolectric.buildActivity(WXPayEntryActivity.class, next(pay, WXPayEntryActivity.class)).setup();
        toast("支付未完成");
        assertFalse(pay.isFinishing());
        assertTrue(detail(id).findViewById(R.id.order_pay_to).isEnabled());
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", 0)).setup();
        toast("支付成功");
        assertTrue(pay.isFinishing());
        assertFalse(detail(id).findViewById(R.id.order_pay_to).isEnabled());
        // the card paid its whole 30.00, so with balance 0 it is no longer listed
        Activity cards = start(CardListActivity_.class, new Intent().putExtra("intentClass", 1));
        waitFor("card list", () -> shown(cards, R.id.lv_card));
        assertEquals(0, rows(cards, R.id.lv_card));
    }

    @Test
    public void cardSelectionNeverExceedsAmountToPay() {
        TestSupport.newUser();
        bind("8800001002", "223344");
        bind("8800001005", "556677");
        Activity cards = start(CardListActivity_.class, new Intent().putExtra("intentClass", 2).putExtra("money", "80.00"));
        waitFor("cards", () -> rows(cards, R.id.lv_card) == 2);
        ListView list = cards.findViewById(R.id.lv_card);
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 0, 0);
        assertEquals("选择金额已经大于支付金额", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        click(cards, R.id.tv_app_top_text);
        Intent result = shadowOf(cards).getResultIntent();
        assertEquals("80.00", result.getStringExtra("totalValueSelected"));
        String detail = result.getStringExtra("cashCardsDetail");
        assertTrue(detail, detail.contains("{\"cashCardDetailId\":2,\"amount\":\"50.00\"}")
                && detail.contains("{\"cashCardDetailId\":5,\"amount\":\"30.00\"}"));
    }

    @Test
    public void orderList() {
        Activity home = start(HomeActivity_.class);
        click(home, R.id.ll_order);
        next(home, LoginActivity_.class);
        TestSupport.newUser();
        address();
        for (int i = 0; i < 11; i++) {
            order(GOODS);
        }
        Activity orders = start(OrderListActivity_.class);
        ListView list = orders.findViewById(R.id.lv_order);
        waitFor("first page", () -> rows(orders, R.id.lv_order) == 10);
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int state : new int[]{AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange", ClassParameter.from(int.class, state));
        }
        waitFor("second page", () -> rows(orders, R.id.lv_order) == 11);
        click(orders, R.id.order_list_pre_send);
        waitFor("empty view", () -> shown(orders, R.id.loading_empty));
        Login login = MyApplication.login;
        MyApplication.login = null;
        click(orders, R.id.order_list_pre_pay);
        waitFor("error view", () -> shown(orders, R.id.loading_error));
        MyApplication.login = login;
        click(orders, R.id.loading_error);
        waitFor("unpaid orders", () -> rows(orders, R.id.lv_order) == 10 && shown(orders, R.id.lv_order));
        String id = order(GOODS);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(orders.findViewById(R.id.refresh_layout), "mListener")).onRefresh();
        waitFor("refreshed", () -> id.equals(((OrderListDetail) list.getItemAtPosition(0)).getOrder_id()));
        list.performItemClick(null, 0, 0);
        Intent detail = next(orders, OrderDetailActivity_.class);
        assertEquals(id, detail.getStringExtra("orderId"));
        assertEquals(2, detail.getIntExtra("intentClass", 0));
    }

    @Test
    public void orderDetail() {
        TestSupport.newUser();
        address();
        bind("8800001004", "445566");
        String id = order(GOODS);
        Activity detail = detail(id);
        assertEquals(1, rows(detail, R.id.lv_order));
        assertEquals("合计 ：￥49.80", text(detail.findViewById(R.id.order_money)));
        click(detail, R.id.order_pay_to);
        Activity pay = start(OrderPayActivity_.class, next(detail, OrderPayActivity_.class));
        waitFor("order to pay", () -> shown(pay, R.id.ll_content));
        pickCard(pay);
        click(pay, R.id.btn_pay);
        toast("支付成功");
        View button = detail(id).findViewById(R.id.order_pay_to);
        assertEquals("待配送", text(button));
        assertFalse(button.isEnabled());
    }

    @Test
    public void myCards() {
        Activity home = start(HomeActivity_.class);
        click(home, R.id.rl_person_card);
        next(home, LoginActivity_.class);
        TestSupport.newUser();
        Activity cards = start(CardListActivity_.class, new Intent().putExtra("intentClass", 1));
        waitFor("no cards", () -> shown(cards, R.id.loading_empty));
        click(cards, R.id.ll_bottom);
        Intent request = shadowOf(cards).getNextStartedActivityForResult().intent;
        Activity add = start(CardAddActivity_.class, request);
        type(add, R.id.card_num, "8800001003");
        type(add, R.id.card_pw, "000000");
        click(add, R.id.card_btn);
        toast("卡密码错误");
        type(add, R.id.card_pw, "334455");
        click(add, R.id.card_btn);
        toast("添加成功");
        shadowOf(cards).receiveResult(request, shadowOf(add).getResultCode(), null);
        waitFor("card listed", () -> rows(cards, R.id.lv_card) == 1);
        ListView list = cards.findViewById(R.id.lv_card);
        assertEquals("(余额:500.00)", text(list.getAdapter().getView(0, null, list).findViewById(R.id.card_balance)));
    }
}
