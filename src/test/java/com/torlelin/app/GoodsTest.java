/*
 * Robolectric tests of the goods list, price filter, paging, goods details, sharing, gift cards
 * and failed loads. The list and details helpers start a screen and wait until its loading view is
 * hidden. The same wait serves failed loads in the offline test. A goods list reports one item
 * more than the goods it shows, so counts subtract one.
 */
package com.torlelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torlelin.app.activity.GiftCardListActivity_;
import com.torlelin.app.activity.GoodsDetailsActivity_;
import com.torlelin.app.activity.GoodsListActivity_;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.LoginActivity_;
import com.torlelin.app.bean.HomeGoods;

import org.junit.Test;

public class GoodsTest extends TestSupport {

    private static GoodsListActivity_ list(Intent intent) {
        GoodsListActivity_ a = start(GoodsListActivity_.class, intent);
        waitFor("goods list", () -> !shown(a, R.id.loading));
        return a;
    }

    private static ListView rows(Activity a) {
        return a.findViewById(R.id.lv_content);
    }

    private static GoodsDetailsActivity_ details(String id) {
        GoodsDetailsActivity_ d = start(GoodsDetailsActivity_.class, new Intent().putExtra("goodsId", id));
        waitFor("goods details", () -> !shown(d, R.id.loading));
        return d;
    }

    @Test
    public void goodsListShowsCategoryRefreshesAndOpensDetails() {
        GoodsListActivity_ a = list(new Intent().putExtra("keyword", "fruit").putExtra("title", "水果"));
        assertEquals("水果", text(a, R.id.tv_app_top_title));
        ListView lv = rows(a);
        // The fruit category shows five goods, and still five after a refresh. Its first row opens
        // details for goods "1".
        assertEquals(5, lv.getCount() - 1);
        refresh(a);
        assertEquals(5, lv.getCount() - 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("1", next(a, GoodsDetailsActivity_.class).getStringExtra("goodsId"));
    }

    @Test
    public void priceFilterSetsPriceType() {
        GoodsListActivity_ a = list(new Intent().putExtra("searchInfo", "礼盒").putExtra("title", "礼盒"));
        // The arrays are parallel: filter i must select only itself and return count[i] goods
        // priced at least low[i] and below high[i].
        int[] ids = {R.id.goods_all, R.id.goods_0_1, R.id.goods_1_2, R.id.goods_2_4, R.id.goods_4_all};
        int[] low = {0, 0, 100, 200, 400}, high = {1000000, 100, 200, 400, 1000000}, count = {5, 0, 1, 2, 2};
        // Going from the last filter back to the first makes each click change the selection and
        // ends on the "all" filter.
        for (int i = ids.length - 1; i >= 0; i--) {
            click(a, ids[i]);
            waitFor("filtered list", () -> !shown(a, R.id.loading));
            for (int j = 0; j < ids.length; j++) {
                assertEquals(i == j, a.findViewById(ids[j]).isSelected());
            }
            ListView lv = rows(a);
            // An empty result shows the empty view, and a refresh keeps it.
            assertEquals(count[i] == 0, shown(a, R.id.loading_empty));
            if (count[i] == 0) {
                refresh(a);
                assertTrue(shown(a, R.id.loading_empty));
            }
            // For example, the 200–400 filter must list 2 goods plus the extra item, each priced
            // at least 200 and below 400.
            assertTrue(count[i] == 0 || lv.getCount() == count[i] + 1);
            for (int r = 0; r < count[i]; r++) {
                double price = Double.parseDouble(((HomeGoods) lv.getItemAtPosition(r)).getGoods_price());
                assertTrue(i + " " + price, price >= low[i] && price < high[i]);
            }
        }
    }

    @Test
    public void pagingStopsAtTotalPage() {
        ListView lv = rows(list(new Intent().putExtra("title", "全部")));
        // The first page holds 20 goods. loadMore succeeds once to reach 24, then reports false
        // because the total page count is reached.
        assertEquals(20, lv.getCount() - 1);
        assertTrue(loadMore(lv));
        waitFor("page 2", () -> lv.getCount() - 1 == 24);
        assertFalse(loadMore(lv));
    }

    @Test
    public void goodsDetailsShowGoodsAndAddToCart() {
        // Home is started first so that its select-all can change the cart total shown on the
        // details screen later.
        HomeActivity_ home = start(HomeActivity_.class);
        GoodsDetailsActivity_ d = details("1");
        assertTrue(shown(d, R.id.rl_content));
        assertEquals("红富士苹果", text(d, R.id.goods_name));
        assertEquals("脆甜多汁", text(d, R.id.goods_subtitle));
        assertEquals("5斤装", text(d, R.id.goods_specifications));
        assertEquals("￥ 39.90", text(d, R.id.goods_price_goods));
        TextView price = d.findViewById(R.id.goods_price);
        assertEquals("￥ 49.90", text(price));
        // The original price is drawn with strike-through next to the current price.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The image area's first child is the pager, which holds three images.
        assertEquals(3, ((ViewPager) ((ViewGroup) d.findViewById(R.id.vp_goods_img)).getChildAt(0)).getAdapter().getCount());
        assertTrue(shadowOf((WebView) d.findViewById(R.id.goods_info)).getLastLoadDataWithBaseURL().data.contains("烟台红富士"));
        click(d, R.id.goods_add_car);
        // While logged out, add-to-cart opens login. After newUser it succeeds and the badge shows
        // 1.
        next(d, LoginActivity_.class);
        newUser();
        toast(d, R.id.goods_add_car, "已加入购物车");
        waitFor("cart count", () -> "1".equals(text(d, R.id.tv_shopping_cart_num)));
        assertTrue(shown(d, R.id.tv_shopping_cart_num));
        click(home, R.id.car_selected_all_ll);
        shadowOf(Looper.getMainLooper()).idle();
        // Once home selects all, the details screen shows the one line's total, without a space
        // after the symbol.
        assertEquals("￥39.9", text(d, R.id.car_money));
    }

    @Test
    public void shareOpensChooserWithTitleTextAndLink() {
        GoodsDetailsActivity_ d = details("2");
        click(d, R.id.iv_share);
        // Share starts a chooser wrapping a send intent whose text is the content followed by the
        // link.
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享测试标题", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("分享测试内容 http://www.baidu.com", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void giftCardsSelectAndBuy() {
        GiftCardListActivity_ a = start(GiftCardListActivity_.class,
                new Intent().putExtra("keyword", "card").putExtra("title", "礼品卡"));
        waitFor("gift cards", () -> !shown(a, R.id.loading));
        ListView types = rows(a);
        // Two card types are listed, and the second row's grid holds two cards.
        assertEquals(2, types.getCount());
        View row = types.getChildAt(1);
        assertEquals("生鲜卡", text(row.findViewById(R.id.tv_kind)));
        GridView cards = row.findViewById(R.id.gv_kind);
        assertEquals(2, cards.getCount());
        // The top-bar text buys. While logged out it opens login, and with no card selected it
        // refuses.
        click(a, R.id.tv_app_top_text);
        next(a, LoginActivity_.class);
        newUser();
        toast(a, R.id.tv_app_top_text, "您还未选择礼品卡");
        // Clicking a card marks it selected, and idling the main looper lets the posted UI update
        // run.
        cards.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cards.getChildAt(1).findViewById(R.id.iv_select).isSelected());
        toast(a, R.id.tv_app_top_text, "已加入购物车");
    }

    @Test
    public void failedRequestShowsErrorViewAndRetryReloads() {
        // Each screen's first load happens inside offline, so all three start in the error state.
        GoodsListActivity_ a = offline(() -> list(new Intent().putExtra("keyword", "vegetable").putExtra("title", "蔬菜")));
        GoodsDetailsActivity_ d = offline(() -> details("4"));
        offline(() -> {
            GiftCardListActivity_ g = start(GiftCardListActivity_.class, new Intent().putExtra("keyword", "card"));
            waitFor("gift card error view", () -> shown(g, R.id.loading_error) && !shown(g, R.id.loading));
            return g;
        });
        assertTrue(shown(a, R.id.loading_error) && !shown(a, R.id.lv_content));
        assertTrue(shown(d, R.id.loading_error) && !shown(d, R.id.rl_content));
        // Clicking the error view retries. The vegetable list then shows 3 goods, and both error
        // views hide.
        click(a, R.id.loading_error);
        click(d, R.id.loading_error);
        waitFor("reloaded", () -> shown(a, R.id.lv_content) && shown(d, R.id.rl_content));
        assertEquals(3, rows(a).getCount() - 1);
        assertFalse(shown(a, R.id.loading_error) || shown(d, R.id.loading_error));
    }
}
