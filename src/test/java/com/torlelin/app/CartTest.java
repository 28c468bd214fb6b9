/*
 * A single scenario walks the cart tab: empty while logged out, then two goods added through their
 * details screens, then selection, quantity changes, checkout info and deletion. home and the cart
 * ListView are kept in fields so the helpers can reach them. Rows are rebuilt from the adapter for
 * every check, so they reflect current data rather than on-screen children.
 */
package com.torlelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.activity.GoodsDetailsActivity_;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.OrderDetailActivity_;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class CartTest extends TestSupport {

    private HomeActivity_ home;
    private ListView list;

    private static void addToCart(String goodsId) {
        Activity details = start(GoodsDetailsActivity_.class, new Intent().putExtra("goodsId", goodsId));
        waitFor("goods", () -> shown(details, R.id.rl_content));
        toast(details, R.id.goods_add_car, "已加入购物车");
    }

    private View row(int position, int id) {
        // A new row view is built from the adapter's current data on each call.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    private String goodsInfo() {
        // Pay with a selection opens order details with intentClass 1 and the selected lines as
        // JSON in "goods_info".
        click(home, R.id.car_pay);
        Intent next = next(home, OrderDetailActivity_.class);
        assertEquals(1, next.getIntExtra("intentClass", 0));
        return next.getStringExtra("goods_info");
    }

    private void count(int position, String num) {
        waitFor("count " + num, () -> num.equals(text(row(position, R.id.lv_car_num_goods))));
    }

    private void delete() {
        // A long press on position 0 opens a dialog. Its delete entry opens a confirmation whose
        // positive button removes the first line.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cartTab() {
        home = start(HomeActivity_.class);
        // While logged out, the cart shows its empty view, and pay refuses with a prompt.
        waitFor("logged-out empty view", () -> shown(home, R.id.loading_empty));
        toast(home, R.id.car_pay, "请选择商品");
        newUser();
        addToCart("2");
        addToCart("4");
        list = home.findViewById(R.id.lv_car);
        waitFor("cart lines", () -> list.getAdapter().getCount() == 2 && shown(home, R.id.rl_content));
        View money = home.findViewById(R.id.car_money_all_bottom);
        assertEquals("￥ 0.0", text(money));
        toast(home, R.id.car_pay, "请选择商品");
        // Row 1 holds goods 4: selecting it alone makes the total 12.8, and the checkout info
        // lists only that line.
        row(1, R.id.lv_car_type).performClick();
        assertEquals("￥ 12.8", text(money));
        String info = goodsInfo();
        assertTrue(info, info.startsWith("[{\"goodsId\":\"4\",\"goodsNum\":\"1\",\"cartId\":") && !info.contains("\"goodsId\":\"2\""));
        // Raising row 0 to 2 makes the badge 3 (2 + 1). The total stays 12.8 because row 0 is not
        // selected.
        row(0, R.id.lv_car_add).performClick();
        count(0, "2");
        assertEquals("3", text(home, R.id.tv_shopping_cart_num));
        assertEquals("￥ 12.8", text(money));
        click(home, R.id.car_selected_all_ll);
        assertTrue(row(0, R.id.lv_car_type).isSelected() && goodsInfo().contains("\"goodsId\":\"2\""));
        // With everything selected, 52.6 = 12.8 + 39.8, the second line at quantity 2.
        assertEquals("￥ 52.6", text(money));
        assertEquals("￥ 79.7", text(home, R.id.car_money_all));
        int[] queued = {0};
        // A listener on the shared Volley queue counts queued requests to show which quantity
        // changes reach the server.
        ReflectionHelpers.<RequestQueue>getStaticField(VolleyUtils.class, "mRequestQueue")
                .addRequestEventListener((request, event) -> queued[0] += event == RequestQueue.RequestEvent.REQUEST_QUEUED ? 1 : 0);
        // Lowering a line already at 1 queues nothing and leaves it at 1, while lowering row 0
        // from 2 to 1 queues exactly one request.
        row(1, R.id.lv_car_sub).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, queued[0]);
        assertEquals("1", text(row(1, R.id.lv_car_num_goods)));
        row(0, R.id.lv_car_sub).performClick();
        count(0, "1");
        assertEquals(1, queued[0]);
        delete();
        // The first delete leaves one line and a badge of 1, and the second shows the empty view
        // and hides the badge.
        waitFor("line deleted", () -> list.getAdapter().getCount() == 1);
        assertEquals("1", text(home, R.id.tv_shopping_cart_num));
        delete();
        waitFor("empty cart", () -> shown(home, R.id.loading_empty));
        assertFalse(home.findViewById(R.id.tv_shopping_cart_num).isShown());
    }
}
