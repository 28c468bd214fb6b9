/*
 * Drives orders end to end under Robolectric: each test makes a new user, then sets up addresses
 * and cash cards through the app's own screens before placing, listing, showing or paying orders.
 * The helpers address, bind, order, pay, pickCard and detail wrap the repeated screen steps, and
 * tests chain them in the order the app needs: an address before an order, a bound card before
 * pickCard. Money checks follow from the goods in GOODS and the balances of the bound cards. Two
 * tests build an adapter or card list directly to check row display and selection limits.
 */
package com.torlelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;

import com.torlelin.app.activity.AddressAddActivity_;
import com.torlelin.app.activity.CardAddActivity_;
import com.torlelin.app.activity.CardListActivity_;
import com.torlelin.app.activity.OrderDetailActivity_;
import com.torlelin.app.activity.OrderListActivity_;
import com.torlelin.app.activity.OrderPayActivity_;
import com.torlelin.app.adapter.OrderListAdapter;
import com.torlelin.app.bean.OrderListDetail;
import com.torlelin.app.wxapi.WXPayEntryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderTest extends TestSupport {

    /** Two of goods 2 (19.90): 39.80 and 10.00 shipping. */
    private static final String GOODS = "[{\"goodsId\":\"2\",\"goodsNum\":\"2\",\"cartId\":\"0\"}]";

    /**
     * A ListView's adapter count includes footer views, so they are subtracted to leave only data
     * rows.
     */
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
        // The broadcast carries only the province name and three ids; tv_city filling in shows the
        // area was taken in before saving.
        waitFor("area", () -> !text(add, R.id.tv_city).isEmpty());
        toast(add, R.id.tv_app_top_text, "添加地址成功");
    }

    /** Places an order through the order confirmation, to the default address; returns its id. */
    private static String order(String goodsInfo) {
        // intentClass 1 opens the screen as a confirmation of the goods JSON; both the address
        // block and the content must show, so a default address has to exist first.
        Activity sure = start(OrderDetailActivity_.class, new Intent().putExtra("intentClass", 1).putExtra("goods_info", goodsInfo));
        waitFor("order confirmation", () -> shown(sure, R.id.rl_receive_have) && shown(sure, R.id.rl_content));
        click(sure, R.id.order_pay_to);
        // The new order's id is read from the intent that opens the pay screen.
        return next(sure, OrderPayActivity_.class).getStringExtra("orderId");
    }

    private static void bind(String code, String password) {
        Activity add = start(CardAddActivity_.class);
        type(add, R.id.card_num, code);
        type(add, R.id.card_pw, password);
        toast(add, R.id.card_btn, "添加成功");
    }

    private static Activity pay(Intent intent) {
        // Any intent with an orderId will do, including the one the detail screen sends.
        Activity pay = start(OrderPayActivity_.class, intent);
        waitFor("order to pay", () -> shown(pay, R.id.ll_content));
        return pay;
    }

    /** Picks the first card on the pay screen's card list and hands the result back. */
    private static void pickCard(Activity pay) {
        Activity cards = tap(pay, R.id.rl_select_card);
        waitFor("cards", () -> rows(cards, R.id.lv_card) > 0);
        ((ListView) cards.findViewById(R.id.lv_card)).performItemClick(null, 0, 0);
        click(cards, R.id.tv_app_top_text);
        result(pay, cards);
    }

    private static Activity detail(String orderId) {
        // intentClass 2 opens the same activity as the detail of an existing order.
        Activity detail = start(OrderDetailActivity_.class, new Intent().putExtra("intentClass", 2).putExtra("orderId", orderId));
        waitFor("order detail", () -> shown(detail, R.id.rl_content));
        return detail;
    }

    @Test
    public void orderConfirmation() {
        newUser();
        Activity sure = start(OrderDetailActivity_.class, new Intent().putExtra("intentClass", 1)
                .putExtra("goods_info", "[{\"goodsId\":\"2\",\"goodsNum\":\"2\",\"cartId\":\"0\"},{\"goodsId\":\"7\",\"goodsNum\":\"1\",\"cartId\":\"0\"}]"));
        waitFor("no address", () -> shown(sure, R.id.rl_receive_none) && shown(sure, R.id.rl_content));
        // Two goods lines: goods 2 twice and goods 7 once.
        assertEquals(2, rows(sure, R.id.lv_order));
        // With 39.80 for the two of goods 2, goods 7 makes up the other 79.00 of 118.80; shipping
        // shows 包邮 and adds nothing.
        assertEquals("￥ 118.80", text(sure, R.id.order_money_all_goods));
        assertEquals("合计 ：￥118.80", text(sure, R.id.order_money));
        assertEquals("包邮", text(sure, R.id.order_ship));
        // Paying with no address is refused with a toast.
        toast(sure, R.id.order_pay_to, "请选择收货地址");
        address();
        Activity addresses = tap(sure, R.id.ll_address);
        // The address list is opened flagged order=true, and a row click returns the address to
        // the confirmation.
        assertTrue(addresses.getIntent().getBooleanExtra("order", false));
        waitFor("addresses", () -> rows(addresses, R.id.lv_address) == 1);
        ((ListView) addresses.findViewById(R.id.lv_address)).performItemClick(null, 0, 0);
        result(sure, addresses);
        assertEquals("收货人：张三", text(sure, R.id.order_person_name));
        // Province, city and county names join the street with no separator.
        assertEquals("浙江省杭州市西湖区文三路1号", text(sure, R.id.order_person_address));
        click(sure, R.id.order_pay_to);
        assertNotNull(next(sure, OrderPayActivity_.class).getStringExtra("orderId"));
    }

    @Test
    public void weChatUnpaidLeavesOrderUnpaidAndPaidReachesSuccess() {
        newUser();
        address();
        bind("8800001007", "778899");
        String id = order(GOODS);
        Activity pay = pay(new Intent().putExtra("orderId", id));
        pickCard(pay);
        // The card covers 30.00 of the 49.80 order, leaving 19.80, and the pay button then opens
        // WXPayEntryActivity.
        assertEquals("￥ 30.00", text(pay, R.id.tv_card_money));
        click(pay, R.id.btn_pay);
        // Started with the pay screen's own intent, which carries no WeChat result code, the entry
        // screen reports payment not done; the pay screen stays open and the order stays payable.
        start(WXPayEntryActivity.class, next(pay, WXPayEntryActivity.class));
        toast("支付未完成");
        assertFalse(pay.isFinishing());
        assertTrue(detail(id).findViewById(R.id.order_pay_to).isEnabled());
        // paid from a second pay page of the order: that page hears of it
        Activity again = pay(new Intent().putExtra("orderId", id));
        pickCard(again);
        click(again, R.id.btn_pay);
        next(again, WXPayEntryActivity.class);
        // This launch carries WeChat's success code 0; afterwards the second pay page is finishing
        // and the order can no longer be paid.
        start(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", 0));
        toast("支付成功");
        assertTrue(again.isFinishing());
        assertFalse(detail(id).findViewById(R.id.order_pay_to).isEnabled());
        // the card paid its whole 30.00, so with balance 0 it is no longer listed
        Activity cards = start(CardListActivity_.class, new Intent().putExtra("intentClass", 1));
        waitFor("card list", () -> shown(cards, R.id.lv_card));
        assertEquals(0, rows(cards, R.id.lv_card));
    }

    @Test
    public void cardSelectionNeverExceedsAmountToPay() {
        newUser();
        bind("8800001002", "223344");
        bind("8800001005", "556677");
        // intentClass 2 opens the list for choosing cards against the 80.00 to pay.
        Activity cards = start(CardListActivity_.class, new Intent().putExtra("intentClass", 2).putExtra("money", "80.00"));
        waitFor("cards", () -> rows(cards, R.id.lv_card) == 2);
        ListView list = cards.findViewById(R.id.lv_card);
        // The first two taps go past 80.00 and raise the toast; the later taps change picks until
        // the result matches the sum due.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 0, 0);
        toast("选择金额已经大于支付金额");
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        click(cards, R.id.tv_app_top_text);
        Intent result = shadowOf(cards).getResultIntent();
        // The per-card amounts add up to the total: 50.00 from card 2 plus 30.00 from card 5 is
        // 80.00.
        assertEquals("80.00", result.getStringExtra("totalValueSelected"));
        String detail = result.getStringExtra("cashCardsDetail");
        assertTrue(detail, detail.contains("{\"cashCardDetailId\":2,\"amount\":\"50.00\"}")
                && detail.contains("{\"cashCardDetailId\":5,\"amount\":\"30.00\"}"));
    }

    @Test
    public void orderList() {
        newUser();
        address();
        // Eleven orders fill more than one page of ten.
        for (int i = 0; i < 11; i++) {
            order(GOODS);
        }
        Activity orders = start(OrderListActivity_.class);
        ListView list = orders.findViewById(R.id.lv_order);
        waitFor("first page", () -> rows(orders, R.id.lv_order) == 10);
        // The next page adds only the eleventh order.
        loadMore(list);
        waitFor("second page", () -> rows(orders, R.id.lv_order) == 11);
        // None of these orders is paid, so the awaiting-delivery tab shows its empty view.
        click(orders, R.id.order_list_pre_send);
        waitFor("empty view", () -> shown(orders, R.id.loading_empty));
        // Offline, the unpaid tab fails and shows the error view; tapping that view once back
        // online retries the load.
        offline(() -> {
            click(orders, R.id.order_list_pre_pay);
            waitFor("error view", () -> shown(orders, R.id.loading_error));
            return null;
        });
        click(orders, R.id.loading_error);
        // The retry loads the first page only, ten of the eleven unpaid orders.
        waitFor("unpaid orders", () -> rows(orders, R.id.lv_order) == 10 && shown(orders, R.id.lv_order));
        String id = order(GOODS);
        refresh(orders);
        // After refresh the newest order is at position 0.
        assertEquals(id, ((OrderListDetail) list.getItemAtPosition(0)).getOrder_id());
        list.performItemClick(null, 0, 0);
        Intent detail = next(orders, OrderDetailActivity_.class);
        assertEquals(id, detail.getStringExtra("orderId"));
        // A row click opens the order in detail mode, intentClass 2.
        assertEquals(2, detail.getIntExtra("intentClass", 0));
    }

    @Test
    public void orderRowsShowFirstThreeThumbsAndHideEmptySlots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        ListView list = new ListView(activity);
        // Gson reads the lenient JSON: the first order has four thumbs, the second one.
        OrderListAdapter adapter = new OrderListAdapter(Arrays.asList(
                gson.fromJson("{status:'1',thumbs:[{thumb:'a'},{thumb:'b'},{thumb:'c'},{thumb:'d'}]}", OrderListDetail.class),
                gson.fromJson("{status:'1',thumbs:[{thumb:'a'}]}", OrderListDetail.class)), activity);
        View row = adapter.getView(0, null, list);
        // Running the main looper lets posted image work finish before the image views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // With more than three thumbs only three slots fill and the more indicator shows.
        assertTrue(row.findViewById(R.id.more).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) row.findViewById(R.id.order_goods_img_3)).getDrawable());
        // Passing the first row back as convertView checks that a reused row hides slots 2 and 3
        // left over from four thumbs.
        row = adapter.getView(1, row, list);
        assertTrue(row.findViewById(R.id.order_goods_img_1).getVisibility() == View.VISIBLE);
        assertFalse(row.findViewById(R.id.order_goods_img_2).getVisibility() == View.VISIBLE);
        assertFalse(row.findViewById(R.id.order_goods_img_3).getVisibility() == View.VISIBLE);
    }

    @Test
    public void orderDetailShowsAndPaysByCards() {
        newUser();
        address();
        bind("8800001004", "445566");
        String id = order(GOODS);
        Activity detail = detail(id);
        assertEquals(1, rows(detail, R.id.lv_order));
        // 39.80 for the goods plus 10.00 shipping gives 49.80.
        assertEquals("合计 ：￥49.80", text(detail, R.id.order_money));
        click(detail, R.id.order_pay_to);
        Activity pay = pay(next(detail, OrderPayActivity_.class));
        assertEquals("应付金额：￥ 49.80", text(pay, R.id.tv_order_money));
        pickCard(pay);
        // This card covers all 49.80, so the pay button pays at once with no WeChat step.
        assertEquals("￥ 49.80", text(pay, R.id.tv_card_money));
        toast(pay, R.id.btn_pay, "支付成功");
        assertTrue(pay.isFinishing());
        View button = detail(id).findViewById(R.id.order_pay_to);
        // After payment the bottom button shows the delivery status and is disabled.
        assertEquals("待配送", text(button));
        assertFalse(button.isEnabled());
    }

    @Test
    public void myCards() {
        newUser();
        Activity cards = start(CardListActivity_.class, new Intent().putExtra("intentClass", 1));
        // A new user has no cards, so the empty view shows.
        waitFor("no cards", () -> shown(cards, R.id.loading_empty));
        Activity add = tap(cards, R.id.ll_bottom);
        type(add, R.id.card_num, "8800001003");
        type(add, R.id.card_pw, "000000");
        // A wrong card password only toasts, leaving the screen open for a retry.
        toast(add, R.id.card_btn, "卡密码错误");
        type(add, R.id.card_pw, "334455");
        toast(add, R.id.card_btn, "添加成功");
        // Handing back the add screen's result makes the list show the new card.
        result(cards, add);
        waitFor("card listed", () -> rows(cards, R.id.lv_card) == 1);
        ListView list = cards.findViewById(R.id.lv_card);
        // The balance is shown in parentheses with two decimals.
        assertEquals("(余额:500.00)", text(list.getAdapter().getView(0, null, list).findViewById(R.id.card_balance)));
    }
}
