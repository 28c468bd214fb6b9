package com.torlelin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.library.utils.JSONUtils;
import com.torlelin.app.activity.GiftCardListActivity_;
import com.torlelin.app.activity.GoodsListActivity_;
import com.torlelin.app.activity.HomeActivity_;
import com.torlelin.app.activity.LoginActivity_;
import com.torlelin.app.activity.SelectLocationActivity_;
import com.torlelin.app.bean.Login;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private HomeActivity_ a;

    @Before
    public void loggedOut() {
        MyApplication.login = null;
    }

    private HomeActivity_ home() {
        a = TestSupport.start(HomeActivity_.class);
        TestSupport.waitFor("home data", () -> list(R.id.lv_home).getAdapter() != null);
        return a;
    }

    private ListView list(int id) {
        return (ListView) a.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private Intent next(Class<?> cls) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void refresh() {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) a.findViewById(R.id.refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    @Test
    public void backTwiceExits() {
        a = TestSupport.start(HomeActivity_.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void tabsMarkTheSelectedPage() {
        a = TestSupport.start(HomeActivity_.class);
        ViewPager pages = (ViewPager) a.findViewById(R.id.vp_content);
        TestSupport.click(a, R.id.rl_shopping_cart);
        assertEquals(2, pages.getCurrentItem());
        assertTrue(a.findViewById(R.id.tv_shopping_cart).isSelected());
        TestSupport.click(a, R.id.ll_person);
        assertEquals(3, pages.getCurrentItem());
        assertFalse(a.findViewById(R.id.iv_shopping_cart).isSelected());
        TestSupport.click(a, R.id.ll_foodie);
        assertEquals("程序猿们正在加班加点开发中...", ShadowToast.getTextOfLatestToast());
        assertEquals(3, pages.getCurrentItem());
        ((View) a.findViewById(R.id.iv_home).getParent()).performClick();
        assertTrue(a.findViewById(R.id.iv_home).isSelected());
        assertEquals(View.GONE, a.findViewById(R.id.tv_shopping_cart_num).getVisibility());
    }

    @Test
    public void foodieTabShowsTitleAndEmptyImage() {
        a = TestSupport.start(HomeActivity_.class);
        ViewPager pages = (ViewPager) a.findViewById(R.id.vp_content);
        pages.setCurrentItem(1);
        assertTrue(a.findViewById(R.id.iv_foodie).isSelected());
        View foodie = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        assertEquals("吃客", text(foodie.findViewById(R.id.tv_app_top_title)));
        assertTrue(foodie.findViewById(R.id.iv_empty).getBackground() != null);
    }

    @Test
    public void homePageShowsIndexAndRefreshReloads() {
        home();
        TestSupport.waitFor("notice", () -> a.findViewById(R.id.tv_notice) != null);
        assertEquals("新用户注册即送10元优惠", text(a.findViewById(R.id.tv_notice)));
        assertEquals(3, ((ViewPager) ((ViewGroup) a.findViewById(R.id.vp_ads)).getChildAt(0)).getAdapter().getCount());
        ViewPager types = (ViewPager) a.findViewById(R.id.vp_types);
        assertEquals(2, types.getAdapter().getCount());
        assertEquals(8, ((AdapterView<?>) types.getChildAt(0)).getCount());
        assertEquals(1, ((AdapterView<?>) types.getChildAt(1)).getCount());
        assertEquals("今日特价", text(a.findViewById(R.id.home_special_offer_name)));
        assertEquals(3, list(R.id.lv_special_offer).getCount());
        assertEquals("为你推荐", text(a.findViewById(R.id.home_recommend_name)));
        assertEquals(5, list(R.id.lv_home).getCount());
        Object old = list(R.id.lv_home).getAdapter();
        refresh();
        assertEquals("我们只做最好的生鲜", text(a.findViewById(R.id.home_edit)));
        TestSupport.waitFor("reload", () -> list(R.id.lv_home).getAdapter() != old);
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    @Test
    public void failedLoadShowsContentAndRefreshReloads() {
        MyApplication.login = JSONUtils.Json2Object("{\"user_id\":\"1\",\"token\":\"expired\"}", Login.class);
        a = TestSupport.start(HomeActivity_.class);
        TestSupport.waitFor("failed load", () -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_content).getVisibility());
        assertNull(list(R.id.lv_home).getAdapter());
        MyApplication.login = null;
        refresh();
        TestSupport.waitFor("reload", () -> list(R.id.lv_home).getAdapter() != null);
    }

    @Test
    public void searchOpensGoodsListOrToastsWhenEmpty() {
        home();
        EditText search = (EditText) a.findViewById(R.id.home_edit);
        search.performClick();
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
        search.dispatchKeyEvent(enter);
        assertEquals("请输入搜索内容哟", ShadowToast.getTextOfLatestToast());
        search.setText("苹果");
        search.dispatchKeyEvent(enter);
        Intent intent = next(GoodsListActivity_.class);
        assertEquals("苹果", intent.getStringExtra("searchInfo"));
        assertEquals("苹果", intent.getStringExtra("title"));
    }

    @Test
    public void categoryOpensGoodsListOrGiftCards() {
        home();
        ViewPager types = (ViewPager) a.findViewById(R.id.vp_types);
        ((AdapterView<?>) types.getChildAt(0)).performItemClick(null, 0, 0);
        Intent intent = next(GoodsListActivity_.class);
        assertEquals("fruit", intent.getStringExtra("keyword"));
        assertEquals("水果", intent.getStringExtra("title"));
        ((AdapterView<?>) types.getChildAt(1)).performItemClick(null, 0, 0);
        assertEquals("card", next(GiftCardListActivity_.class).getStringExtra("keyword"));
    }

    @Test
    public void groupBuyCountsDownAndAddsToCartWhenLoggedIn() {
        home();
        View open = list(R.id.lv_home).getChildAt(0), ended = list(R.id.lv_home).getChildAt(1);
        assertEquals(View.VISIBLE, open.findViewById(R.id.countdown).getVisibility());
        assertEquals("2", text(open.findViewById(R.id.electricity_time_day)));
        assertEquals(View.GONE, ended.findViewById(R.id.countdown).getVisibility());
        assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_countdown).getVisibility());
        assertEquals(View.GONE, list(R.id.lv_home).getChildAt(3).findViewById(R.id.btn).getVisibility());
        open.findViewById(R.id.btn).performClick();
        next(LoginActivity_.class);
        TestSupport.newUser();
        open.findViewById(R.id.btn).performClick();
        TestSupport.waitFor("added", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor("badge", () -> "1".equals(text(a.findViewById(R.id.tv_shopping_cart_num))));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_shopping_cart_num).getVisibility());
    }

    @Test
    public void selectLocationWritesTheAddress() {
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
        a = TestSupport.start(HomeActivity_.class);
        TestSupport.click(a, R.id.home_location);
        Activity select = TestSupport.start(SelectLocationActivity_.class, next(SelectLocationActivity_.class));
        assertEquals("切换城市", text(select.findViewById(R.id.tv_app_top_title)));
        assertEquals(2, ((ListView) select.findViewById(R.id.lv_city_list)).getCount());
        TestSupport.waitFor("address", () -> text(select.findViewById(R.id.tv_location))
                .equals("您的位置: 江苏省南京市玄武区中山路1号"));
    }
}
