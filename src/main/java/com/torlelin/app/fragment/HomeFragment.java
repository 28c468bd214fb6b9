/*
 * Home page that posts a getIndex request with type hot to the shop API and builds the notice
 * ticker, the ad pager, the paged category grid and the special-offer and recommendation lists
 * from the returned Home. init() runs the first load with operation 0, which drives the full-page
 * loading view, and each pull-to-refresh reloads with operation 1, which only drives the refresh
 * spinner. Tapping goods opens their detail page by goods_id. Tapping a category opens the
 * gift-card or goods list by keyword, and Enter in the search box opens the goods list with the
 * typed text. The @Background sleeps paired with @UiThread setters delay showing the notice bar
 * and the location button without blocking the UI thread.
 */
package com.torlelin.app.fragment;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.NetUtils;
import com.library.utils.StringUtils;
import com.library.utils.glide.ImageLoaderUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.activity.GiftCardListActivity_;
import com.torlelin.app.activity.GoodsDetailsActivity_;
import com.torlelin.app.activity.GoodsListActivity_;
import com.torlelin.app.activity.SelectLocationActivity_;
import com.torlelin.app.adapter.HomeDisPlayAdapter;
import com.torlelin.app.adapter.HomeDisplayPagerAdapter;
import com.torlelin.app.adapter.HomeGoodsAdapter;
import com.torlelin.app.adapter.VerticalTextViewAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseFragment;
import com.torlelin.app.bean.Ad;
import com.torlelin.app.bean.Home;
import com.torlelin.app.bean.HomeDisplay;
import com.torlelin.app.bean.HomeGoods;
import com.torlelin.app.response.HomeResponse;
import com.torlelin.app.widget.CountHeightGridView;
import com.torlelin.app.widget.CustomScrollView;
import com.torlelin.app.widget.ImageViewPager;
import com.torlelin.app.widget.VerticalTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_home)
public class HomeFragment extends BaseFragment{
    @ViewById(R.id.ll_home_search)
    LinearLayout llHomeSearch;
    @ViewById(R.id.home_location)
    TextView homeLocation;
    @ViewById(R.id.vertical_tv_notice)
    VerticalTextView vtvNotice;
    @ViewById(R.id.scrollView)
    CustomScrollView scrollView;
    @ViewById(R.id.home_edit)
    EditText search;
    @ViewById(R.id.title_bar)
    RelativeLayout titleBar;

    @ViewById(R.id.vp_ads)
    ImageViewPager mVpAds; //广告
    @ViewById(R.id.vp_types) //展示分类
    ViewPager mVpDisplay;

    @ViewById(R.id.lv_special_offer) //特价
    ListView lvSpecialOffer;
    @ViewById(R.id.lv_home) //为你推荐
    ListView lvHome;

    @ViewById(R.id.ll_special_offer) //没有特价,切为null时，不显示标题
    LinearLayout llSpecialOffer;
    @ViewById(R.id.ll_home) //为你推荐
    LinearLayout llHome;

    @ViewById(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @ViewById(R.id.loading)
    RelativeLayout mRlLoading;
    @ViewById(R.id.ll_content)
    LinearLayout mLlContent;

    @ViewById(R.id.home_special_offer_name) //特价
    TextView homeSpecialOfferName;
    @ViewById(R.id.home_recommend_name) //为你推荐
    TextView homeName;

    private boolean searchBarExpanded = false; // 搜索栏展开
    /**
     * Width read from the search bar's layout params; both animations move relative to this value.
     */
    private int searchBarOriginLen;
    private int searchBarExpandThreshold; //阈値
    private Long scrollTime;
    /**
     * Extra width gained on expansion: screen width minus the original width minus a 60 px margin.
     */
    private int expandLen;

    /**
     * Recommendation adapter; it stays null until a response with a recommend_list arrives, and
     * itemClick checks for that.
     */
    private HomeGoodsAdapter homeGoodsAdapter;
    /**
     * Special-offer adapter; it stays null until a response with a special_offer arrives, and
     * specialOfferItemClick checks for that.
     */
    private HomeGoodsAdapter homeGoodsAdapterSO;
    /**
     * Last category tapped on any grid page, set in the grid listener before routing.
     */
    private HomeDisplay homeDisplay; //选中的type

    @Override
    protected void init() {
        // The first load shows the full-page loading view, while later loads come only from
        // pull-to-refresh.
        getHomeData(0);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeData(1);

                // Refreshing also restores the search box's idle text, hides its cursor and closes
                // the keyboard, undoing what a tap on the box sets up in click().
                search.setText("我们只做最好的生鲜");
                search.setCursorVisible(false);
                AndroidUtils.closeSoftKeyBoard(search);
            }
        });
    }

    private void scroll(){
        //计算搜索框各伸缩参数
        final ViewGroup.LayoutParams llp = llHomeSearch.getLayoutParams();
        searchBarOriginLen = llp.width;
        expandLen = AndroidUtils.getScreenWidth(getActivity()) - searchBarOriginLen - 60;
        searchBarExpandThreshold = 120;
        //监听ScrollView的滑动变化
        scrollView.setScrolListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                if (scrollY >= searchBarExpandThreshold) { //伸缩阈值
                    if (!searchBarExpanded) {
                        expandSearchBar();
                        searchBarExpanded = true;
                    }
                } else {
                    if (searchBarExpanded) {
                        collapseSearchBar();
                        searchBarExpanded = false;
                    }
                }
            }
        });
    }

    @Click({R.id.home_location, R.id.home_edit})
    void click(View v){
        if (v.getId() == R.id.home_location) {//定位
            SelectLocationActivity_.intent(getActivity()).start();
        } else if (v.getId() == R.id.home_edit){ //输入框
            // A tap on the box swaps the idle text for a single space and shows the cursor.
            search.setCursorVisible(true);
            search.setText(" ");
            // A View holds a single key listener, so each tap replaces the previous one rather
            // than stacking another.
            search.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {//回车键
                    // Acting only on ACTION_UP makes one Enter press fire once instead of on both
                    // down and up; returning true consumes it, and other keys return false so they
                    // are handled normally.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER)&& event.getAction() == KeyEvent.ACTION_UP) {
                        AndroidUtils.closeSoftKeyBoard(search);
                        search.setCursorVisible(false);
                        if (!StringUtils.isNullOrEmpty(search.getText().toString())) {
                            toGoodsList();//去商品列表
                        } else {
                            AndroidUtils.toast("请输入搜索内容哟");
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @ItemClick(R.id.lv_special_offer) //转商品详情
    void specialOfferItemClick(int position){
        // Position indexes the special-offer adapter's goods, and that item's goods_id goes to the
        // detail page as the extra goodsId.
        if (homeGoodsAdapterSO != null) {
            HomeGoods homeGoods = (HomeGoods) homeGoodsAdapterSO.getItem(position);
            GoodsDetailsActivity_.intent(this).extra("goodsId", homeGoods.getGoods_id()).start();
        }
    }
    @ItemClick(R.id.lv_home) //转商品详情
    void itemClick(int position){
        if (homeGoodsAdapter != null){
            HomeGoods homeGoods = (HomeGoods) homeGoodsAdapter.getItem(position);
            GoodsDetailsActivity_.intent(this).extra("goodsId",homeGoods.getGoods_id()).start();
        }
    }

    /**
     * The request is the same for both operations; the flag only picks which loading UI is shown
     * and cleared. The params pass through AppData.getParams before posting.
     */
    private void getHomeData(final int operation){
        Map<String,String> params = new HashMap<>();
        params.put("ac","getIndex");
        params.put("type","hot");
        VolleyUtils.post("http://www.fresh-shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<HomeResponse>() {
            @Override
            public void loading() {
                // Only the first load swaps in the full-page loading view, because a refresh
                // already shows the SwipeRefreshLayout spinner.
                if(operation == 0){
                    AndroidUtils.setLoadingView(mRlLoading,mLlContent);
                }
            }

            @Override
            public void succeed(HomeResponse response) {
                // For the first load the loading view is swapped back at the end of setHomeData,
                // and only when the data is non-null.
                if(operation == 0){
                } else if(operation == 1){
                    mRefreshLayout.setRefreshing(false);
                }
                setHomeData(response.getData());
            }

            @Override
            public void fail(int code) {
                // A failed first load calls the helper with its arguments in reverse order to
                // loading(), the same call that setHomeData ends with, while a failed refresh just
                // stops the spinner.
                if(operation == 0){
                    AndroidUtils.setLoadingView(mLlContent,mRlLoading);
                } else if(operation == 1){
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }, HomeResponse.class);
    }
    /**
     * Every load rebuilds each section with new adapters and pager views, so a refresh replaces
     * the old content instead of appending to it. A null Home leaves the page untouched.
     */
    private void setHomeData(Home home){
        if(home != null){
            //公告
            vtvNotice.stop();
            VerticalTextViewAdapter adapter = new VerticalTextViewAdapter(home.getNotice(),getActivity());
            vtvNotice.setAdapter(adapter);
            vtvNotice.setmGap(1000);
            vtvNotice.start();
            vtvNotice.setmGap(5000);
            noticeSleep();
            //广告
            List<View> list = new ArrayList<>();
            // Each slide gets one FIT_XY ImageView that loads the slide's image with fresh_common
            // as the placeholder; the same slide list goes to setActivity alongside these views.
            for (Ad ad : home.getSlides()) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoaderUtils.loadImage(this,imageView, ad.getImage(),R.mipmap.fresh_common);
                list.add(imageView);
            }
            mVpAds.setActivity(home.getSlides());
            mVpAds.setViewPagerViews(list);
            //分类
            List<View> views = new ArrayList<>();
            List<HomeDisplay> homeDisplays = home.getDisplay_list();//全部数据
            // Categories show eight per page, and the page count is the ceiling of size / 8: 19
            // items give 2 + 1 = 3 pages, and an empty list gives no pages.
            int page = homeDisplays.size() / 8 + (homeDisplays.size() % 8 > 0 ? 1 : 0);
            for (int i = 0; i < page; i++){//分页
                List<HomeDisplay> grids = new ArrayList<>();
                // Page i covers indexes i*8 to i*8+7, and the size check trims the last page, so
                // page 2 of 19 items keeps only 16, 17 and 18.
                for (int j = i * 8; j < (i + 1) * 8; j++){
                    if(homeDisplays.size() > j){
                        grids.add(homeDisplays.get(j));
                    }
                }
                View layout = getActivity().getLayoutInflater().inflate(R.layout.layout_home_display,null);
                CountHeightGridView gridView = (CountHeightGridView)layout.findViewById(R.id.gv_home_display);
                // Each grid's listener gets its own page list, so a tapped position indexes that
                // page and not the full list.
                displayItemListener(grids,gridView);
                HomeDisPlayAdapter displayAdapter = new HomeDisPlayAdapter(grids,getActivity());
                gridView.setAdapter(displayAdapter);
                views.add(layout);
            }
            mVpDisplay.setAdapter(new HomeDisplayPagerAdapter(views));
            //特价
            if(home.getSpecial_offer() != null){
                // The adapter and title change only when the section exists; a missing section
                // keeps any earlier adapter but is hidden below.
                homeGoodsAdapterSO = new HomeGoodsAdapter(home.getSpecial_offer().getGoodsList(),getActivity());
                lvSpecialOffer.setAdapter(homeGoodsAdapterSO);
                homeSpecialOfferName.setText(home.getSpecial_offer().getName());
            }
            //为你推荐
            if(home.getRecommend_list() != null){
                homeGoodsAdapter = new HomeGoodsAdapter(home.getRecommend_list().getGoodsList(),getActivity());
                lvHome.setAdapter(homeGoodsAdapter);
                homeName.setText(home.getRecommend_list().getName());
            }
            //是否显示标题
            if(home.getSpecial_offer() == null || home.getSpecial_offer().getGoodsList().size() == 0){
                llSpecialOffer.setVisibility(View.GONE);
            } else {
                llSpecialOffer.setVisibility(View.VISIBLE);
            }
            if(home.getRecommend_list() == null || home.getRecommend_list().getGoodsList().size() == 0){
                llHome.setVisibility(View.GONE);
            } else {
                llHome.setVisibility(View.VISIBLE);
            }
            // This ends the first load by swapping the loading view back, with the same call that
            // fail() makes.
            AndroidUtils.setLoadingView(mLlContent,mRlLoading);
        }
    }

    private void displayItemListener(final List<HomeDisplay> grids, CountHeightGridView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is relative to this page's grids. The keyword card opens the gift-card
                // list and any other keyword opens the goods list, and both get the keyword and
                // icon_name as the title.
                homeDisplay = grids.get(position);
                if(homeDisplay.getKeyword().equals("card")){//礼品卡
                    GiftCardListActivity_.intent(getActivity())
                            .extra("keyword",homeDisplay.getKeyword())
                            .extra("title",homeDisplay.getIcon_name()).start();
                }else {//商品列表
                    GoodsListActivity_.intent(getActivity())
                            .extra("keyword",homeDisplay.getKeyword())
                            .extra("title",homeDisplay.getIcon_name()).start();
                }

            }
        });
    }

    /**
     * 两秒后显示公告栏
     */
    @Background
    void noticeSleep(){
        // @Background runs this sleep off the UI thread, and noticeVisible, marked @UiThread, is
        // posted back to it. An interrupt only cuts the wait short, and the bar is still shown.
        try {
            Thread.sleep(2000);
        } catch(InterruptedException e) {}
        noticeVisible();
    }

    /**
     * 一秒后显示定位按钮
     */
    @Background
    void scrollSleep(){
        // Same pattern as noticeSleep, with a one-second wait before scrollVisible runs on the UI
        // thread.
        try {
            Thread.sleep(1000);
        } catch(InterruptedException e) {}
        scrollVisible();
    }

    @UiThread
    void noticeVisible(){
        vtvNotice.setVisibility(View.VISIBLE);
    }
    @UiThread
    void scrollVisible(){
        homeLocation.setVisibility(View.VISIBLE);
    }

    private boolean hasNetwork(){
        if (NetUtils.isNetworkConnected(getActivity())) {//网络
            return true;
        } else {
            AndroidUtils.toast("当前网络不可用");
            return false;
        }
    }
    private void expandSearchBar() {
        Animation animation = new Animation() { // 搜索框展开动画
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams llp = llHomeSearch.getLayoutParams();
                // The width grows linearly over 600 ms. With an original width of 200 px on a 1080
                // px screen, expandLen is 820, so the bar is 610 px halfway through and ends at
                // 1020 px.
                llp.width = searchBarOriginLen + (int) (expandLen * interpolatedTime);
                llHomeSearch.setLayoutParams(llp);
            }
        };
        animation.setDuration(600);// 设置动画持续时长
        llHomeSearch.startAnimation(animation);// 开始动画
        // The location button hides at once on expansion, and collapseSearchBar brings it back a
        // second later through scrollSleep.
        homeLocation.setVisibility(View.GONE);
    }
    private void collapseSearchBar() {
        Animation animation = new Animation() { // 搜索框收缩动画
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams llp = llHomeSearch.getLayoutParams();
                // This mirrors the expansion: with the same numbers the width goes from 1020 px
                // down to 200 px, and it is 610 px halfway.
                llp.width =searchBarOriginLen + expandLen - (int) (expandLen * interpolatedTime);
                llHomeSearch.setLayoutParams(llp);
            }
        };
        animation.setDuration(600); // 设置动画持续时长
        llHomeSearch.startAnimation(animation);
        scrollSleep();
    }

    /**
     * The typed text is both the searchInfo query and the list page's title.
     */
    private void toGoodsList(){
        GoodsListActivity_.intent(getActivity())
                .extra("searchInfo",search.getText().toString())
                .extra("title",search.getText().toString()).start();
    }

}
