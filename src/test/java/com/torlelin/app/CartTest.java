package com.torlelin.app;

import static com.torlelin.app.OrderTest.shown;
import static com.torlelin.app.OrderTest.text;
import static com.torlelin.app.OrderTest.toast;
import static com.torlelin.app.TestSupport.click;
import static com.torlelin.app.TestSupport.start;
import static com.torlelin.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.torlelin.app.activity.GoodsDetailsActivity_;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.OrderDetailActivity_;
import com.torlelin.app.receiver.CallBackReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private HomeActivity_ home;
    private ListView list;

    @Before
    public void logOut() {
        MyApplication.login = null;
    }

    private static void addToCart(String goodsId) {
        Activity details = start(GoodsDetailsActivity_.class, new Intent().putExtra("goodsId", goodsId));
        waitFor("goods", () -> shown(details, R.id.rl_content));
        click(details, R.id.goods_add_car);
        toast("已加入购物车");
    }

    /** The cart tab of a new user holding goods 2 (19.90) and 4 (12.80), one of each. */
    private void fill() {
        TestSupport.newUser();
        addToCart("2");
        addToCart("4");
        list = home.findViewById(R.id.lv_car);
        waitFor("cart lines", () -> list.getAdapter().getCount() == 2 && shown(home, R.id.rl_content));
    }

    private View row(int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private String goodsInfo() {
        click(home, R.id.car_pay);
        Intent next = OrderTest.next(home, OrderDetailActivity_.class);
        assertEquals(1, next.getIntExtra("intentClass", 0));
        return next.getStringExtra("goods_info");
    }

    private void count(int position, String num) {
        waitFor("count " + num, () -> num.equals(text(row(position, R.id.lv_car_num_goods))));
    }

    @Test
    public void cartTab() {
        home = start(HomeActivity_.class);
        waitFor("logged-out empty view", () -> shown(home, R.id.loading_empty));
        fill();
        click(home, R.id.car_pay);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        row(0, R.id.lv_car_type).performClick();
        String info = goodsInfo();
        assertTrue(info, info.startsWith("[{\"goodsId\":\"2\",\"goodsNum\":\"1\",\"cartId\":") && !info.contains("\"4\""));
        click(home, R.id.car_selected_all_ll);
        assertTrue(row(1, R.id.lv_car_type).isSelected() && goodsInfo().contains("\"goodsId\":\"4\""));
        row(0, R.id.lv_car_add).performClick();
        count(0, "2");
        assertEquals("3", text(home.findViewById(R.id.tv_shopping_cart_num)));
        row(0, R.id.lv_car_sub).performClick();
        count(0, "1");
        delete();
        waitFor("line deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals("1", text(home.findViewById(R.id.tv_shopping_cart_num)));
        delete();
        waitFor("empty cart", () -> shown(home, R.id.loading_empty));
        assertFalse(home.findViewById(R.id.tv_shopping_cart_num).isShown());
    }

    private void delete() {
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void moneySumsSelectedLinesAndMinusStopsAtOne() {
        home = start(HomeActivity_.class);
        fill();
        View money = home.findViewById(R.id.car_money_all_bottom);
        assertEquals("￥ 0.0", text(money));
        row(1, R.id.lv_car_type).performClick();
        assertEquals("￥ 12.8", text(money));
        row(0, R.id.lv_car_add).performClick();
        count(0, "2");
        assertEquals("￥ 12.8", text(money));
        click(home, R.id.car_selected_all_ll);
        assertEquals("￥ 52.6", text(money));
        assertEquals("￥ 79.7", text(home.findViewById(R.id.car_money_all)));
        // at 1 the minus sends no changeCartNum, whose answer would refresh the money
        int before = broadcasts();
        long end = System.nanoTime() + 1_000_000_000L;
        row(1, R.id.lv_car_sub).performClick();
        waitFor("a second", () -> broadcasts() > before || System.nanoTime() > end);
        assertEquals(before, broadcasts());
    }

    private static int broadcasts() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (CallBackReceiver.REFRESH_GOODS_DETAILS_SHOPPING_CART.equals(i.getAction())) n++;
        }
        return n;
    }
}
