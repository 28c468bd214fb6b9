/*
 * Robolectric tests of HomeActivity's four tabs, the home page content, search, categories,
 * group-buy rows and the location picker. home() starts the activity and waits until the lv_home
 * list has an adapter, the point where the home data has been applied. Tests share that activity
 * through the field a, and list() looks lists up in it.
 */
package com.torlelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.torlelin.app.activity.GiftCardListActivity_;
import com.torlelin.app.activity.GoodsListActivity_;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.LoginActivity_;
import com.torlelin.app.activity.SelectLocationActivity_;
import com.torlelin.app.bean.Home;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class HomeTest extends TestSupport {

    private HomeActivity_ a;

    private void home() {
        a = start(HomeActivity_.class);
        waitFor("home data", () -> list(R.id.lv_home).getAdapter() != null);
    }

    private ListView list(int id) {
        return a.findViewById(id);
    }

    @Test
    public void tabsMarkTheSelectedPageAndBackTwiceExits() {
        // The cart tab is page 2 and the person tab is page 3. The foodie tab only toasts and
        // leaves the page unchanged. The clickable home tab is the icon's parent.
        a = start(HomeActivity_.class);
        ViewPager pages = a.findViewById(R.id.vp_content);
        click(a, R.id.rl_shopping_cart);
        assertEquals(2, pages.getCurrentItem());
        assertTrue(a.findViewById(R.id.tv_shopping_cart).isSelected());
        click(a, R.id.ll_person);
        assertEquals(3, pages.getCurrentItem());
        assertFalse(a.findViewById(R.id.iv_shopping_cart).isSelected());
        toast(a, R.id.ll_foodie, "程序猿们正在加班加点开发中...");
        assertEquals(3, pages.getCurrentItem());
        ((View) a.findViewById(R.id.iv_home).getParent()).performClick();
        assertTrue(a.findViewById(R.id.iv_home).isSelected());
        // With nothing in the cart the badge is hidden.
        assertFalse(shown(a, R.id.tv_shopping_cart_num));
        backTwiceExits(a);
    }

    @Test
    public void foodieTabShowsTitleAndEmptyImage() {
        a = start(HomeActivity_.class);
        ViewPager pages = a.findViewById(R.id.vp_content);
        // Paging directly also updates the tab selection.
        pages.setCurrentItem(1);
        assertTrue(a.findViewById(R.id.iv_foodie).isSelected());
        View foodie = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        assertEquals("吃客", text(foodie.findViewById(R.id.tv_app_top_title)));
        assertNotNull(foodie.findViewById(R.id.iv_empty).getBackground());
    }

    @Test
    public void homePageShowsIndexAndRefreshReloads() {
        home();
        View notice = a.findViewById(R.id.vertical_tv_notice);
        // The notice text view only appears once notices have loaded.
        waitFor("notice", () -> notice.findViewById(R.id.tv_text) != null);
        assertEquals("新用户注册即送10元优惠", text(notice.findViewById(R.id.tv_text)));
        assertEquals(3, ((ViewPager) ((ViewGroup) a.findViewById(R.id.vp_ads)).getChildAt(0)).getAdapter().getCount());
        ViewPager types = a.findViewById(R.id.vp_types);
        assertEquals(2, types.getAdapter().getCount());
        // Categories are split over two pages, 8 items and then 1.
        assertEquals(8, ((AdapterView<?>) types.getChildAt(0)).getCount());
        assertEquals(1, ((AdapterView<?>) types.getChildAt(1)).getCount());
        assertEquals("今日特价", text(a, R.id.home_special_offer_name));
        assertEquals(3, list(R.id.lv_special_offer).getCount());
        assertEquals("为你推荐", text(a, R.id.home_recommend_name));
        assertEquals(5, list(R.id.lv_home).getCount());
        Object old = list(R.id.lv_home).getAdapter();
        refresh(a);
        assertEquals("我们只做最好的生鲜", text(a, R.id.home_edit));
        // A refresh installs a new adapter rather than reusing the old one.
        assertNotSame(old, list(R.id.lv_home).getAdapter());
    }

    @Test
    public void homeWithoutSpecialOfferOrRecommendHidesBoth() {
        home();
        Object page = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.vp_content)).getAdapter()).getItem(0);
        // Reflection calls setHomeData with JSON that has no special-offer or recommend sections.
        // The content still shows, but both sections hide.
        ReflectionHelpers.callInstanceMethod(page, "setHomeData", ClassParameter.from(Home.class,
                new Gson().fromJson("{notice:[],slides:[],display_list:[]}", Home.class)));
        assertTrue(shown(a, R.id.ll_content));
        assertFalse(shown(a, R.id.ll_special_offer) || shown(a, R.id.ll_home));
    }

    @Test
    public void failedLoadShowsContentAndRefreshReloads() {
        a = offline(() -> {
            HomeActivity_ h = start(HomeActivity_.class);
            // After a failed first load the content area shows with loading hidden and no list
            // adapter, and an online refresh fills the list.
            waitFor("failed load", () -> shown(h, R.id.ll_content));
            return h;
        });
        assertFalse(shown(a, R.id.loading));
        assertNull(list(R.id.lv_home).getAdapter());
        refresh(a);
        assertNotNull(list(R.id.lv_home).getAdapter());
    }

    @Test
    public void searchOpensGoodsListOrToastsWhenEmpty() {
        home();
        EditText search = a.findViewById(R.id.home_edit);
        search.performClick();
        // An enter key-up on the search box runs the search. Empty text toasts, and otherwise the
        // goods list opens with the text as both searchInfo and title.
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        search.dispatchKeyEvent(enter);
        toast("请输入搜索内容哟");
        search.setText("苹果");
        search.dispatchKeyEvent(enter);
        Intent intent = next(a, GoodsListActivity_.class);
        assertEquals("苹果", intent.getStringExtra("searchInfo"));
        assertEquals("苹果", intent.getStringExtra("title"));
    }

    @Test
    public void categoryOpensGoodsListOrGiftCards() {
        home();
        ViewPager types = a.findViewById(R.id.vp_types);
        ((AdapterView<?>) types.getChildAt(0)).performItemClick(null, 0, 0);
        Intent intent = next(a, GoodsListActivity_.class);
        assertEquals("fruit", intent.getStringExtra("keyword"));
        assertEquals("水果", intent.getStringExtra("title"));
        ((AdapterView<?>) types.getChildAt(1)).performItemClick(null, 0, 0);
        assertEquals("card", next(a, GiftCardListActivity_.class).getStringExtra("keyword"));
    }

    @Test
    public void groupBuyCountsDownAndAddsToCartWhenLoggedIn() {
        home();
        // Row 0 is an open group buy counting down with 2 days left. Row 1 has ended and shows the
        // ended text instead, and row 3 has no buy button.
        View open = list(R.id.lv_home).getChildAt(0), ended = list(R.id.lv_home).getChildAt(1);
        assertEquals(View.VISIBLE, open.findViewById(R.id.countdown).getVisibility());
        assertEquals("2", text(open.findViewById(R.id.electricity_time_day)));
        assertEquals(View.GONE, ended.findViewById(R.id.countdown).getVisibility());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_countdown).getVisibility());
        assertEquals(View.GONE, list(R.id.lv_home).getChildAt(3).findViewById(R.id.btn).getVisibility());
        // While logged out the buy button opens login. After newUser it adds to the cart and the
        // badge becomes 1.
        open.findViewById(R.id.btn).performClick();
        next(a, LoginActivity_.class);
        newUser();
        open.findViewById(R.id.btn).performClick();
        toast("已加入购物车");
        waitFor("badge", () -> "1".equals(text(a, R.id.tv_shopping_cart_num)));
        assertTrue(shown(a, R.id.tv_shopping_cart_num));
    }

    @Test
    public void selectLocationWritesTheAddress() {
        // Sets a last known GPS fix, and a geocoder result on the location client reached by
        // reflection, so the location screen can show that address line.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.04);
        fix.setLongitude(118.78);
        fix.setTime(1);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality("南京市");
        address.setAddressLine(0, "江苏省南京市玄武区中山路1号");
        Object client = ReflectionHelpers.getField(MyApplication.baiduLocation, "mLocationClient");
        shadowOf((Geocoder) ReflectionHelpers.getField(client, "geocoder")).setFromLocation(Collections.singletonList(address));
        a = start(HomeActivity_.class);
        SelectLocationActivity_ select = tap(a, R.id.home_location);
        assertEquals("切换城市", text(select, R.id.tv_app_top_title));
        // The city list holds two entries, and the address arrives asynchronously with a prefix.
        assertEquals(2, ((ListView) select.findViewById(R.id.lv_city_list)).getCount());
        waitFor("address", () -> text(select, R.id.tv_location).equals("您的位置: 江苏省南京市玄武区中山路1号"));
    }
}
