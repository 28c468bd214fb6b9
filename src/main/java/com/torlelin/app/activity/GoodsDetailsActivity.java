/*
 * Shows one product's details, fetched by the id passed in the launching intent, and lets a
 * logged-in user add it to the cart. init reads the id, registers a broadcast receiver that
 * redraws the cart badge from static totals held by ShoppingCatFragment, starts the detail request
 * and then draws the badge once. The request's callbacks switch between the loading, error and
 * content layouts; on success they store the product in the goods field and fill the image pager,
 * the texts and an HTML description. Adding to the cart posts a second request and, when the
 * result is "1", broadcasts a cart refresh; onDestroy unregisters the receiver.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.platform.sharesdk.ShareSDKPlatform;
import com.library.utils.AndroidUtils;
import com.library.utils.StringUtils;
import com.library.utils.glide.ImageLoaderUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.Goods;
import com.torlelin.app.bean.ImgUrl;
import com.torlelin.app.fragment.ShoppingCatFragment;
import com.torlelin.app.receiver.CallBackReceiver;
import com.torlelin.app.response.AddCarResponse;
import com.torlelin.app.response.GoodsDetailsResponse;
import com.torlelin.app.widget.ImageViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 商品详情页
 */
@EActivity(R.layout.activity_goods_details)
public class GoodsDetailsActivity extends BaseActivity {

	@ViewById(R.id.vp_goods_img)
	ImageViewPager mVpImg;
	@ViewById(R.id.car_money)
	TextView mTvShoppingCartMoney;
	@ViewById(R.id.tv_shopping_cart_num)
	TextView mTvShoppingCartNum;
	@ViewById(R.id.tv_app_top_title)
	TextView mTvTitle;
	@ViewById(R.id.goods_name)
	TextView mTvName;
	@ViewById(R.id.goods_subtitle)
	TextView mTvSubTitle;
	@ViewById(R.id.goods_price)
	TextView mTvPrice;
	@ViewById(R.id.loading_error)
	RelativeLayout mRlError;
	@ViewById(R.id.loading)
	RelativeLayout mRlLoading;
	@ViewById(R.id.rl_content)
	RelativeLayout mRlContent;
	@ViewById(R.id.goods_specifications)
	TextView specifications;
	@ViewById(R.id.goods_price_goods)
	TextView priceGoods;
	@ViewById(R.id.goods_info)
	WebView info;

	/**
	 * Product id read from the "goodsId" extra; every detail request, including a retry from the
	 * error layout, sends it as goods_id.
	 */
	private String goodsId;
	/**
	 * Created and registered in init; onDestroy unregisters it and sets it to null, and the null
	 * check there keeps it from being unregistered twice.
	 */
	private CallBackReceiver receiver;
	/**
	 * Prepended to the whole HTML document in setGoodsData, so this style block comes before the
	 * html tag and applies to the description text.
	 */
	public final static String CSS_STYLE = "<style>* {font-size:16px;line-height:20px;}p {color:#aaaaaa;}</style>";

	/**
	 * Stays null until the detail request succeeds; until then the add-to-cart click does nothing.
	 */
	private Goods goods;

	@Override
	protected void init() {
		mTvTitle.setText("商品详情");

		goodsId = getIntent().getStringExtra("goodsId");
		assert goodsId != null;

		// 刷新购物车数据的广播
		receiver = new CallBackReceiver(new CallBackReceiver.CallBack() {
			@Override
			public void callBack() {
				updateShopingCart();
			}
		});
		// Each broadcast with this action runs updateShopingCart, so the badge follows cart
		// changes made elsewhere while this screen is open.
		registerReceiver(receiver, new IntentFilter(CallBackReceiver.REFRESH_GOODS_DETAILS_SHOPPING_CART));

		getGoodsData();
		// Draws the badge right away from the current static totals instead of waiting for the
		// first broadcast.
		updateShopingCart();
	}

	@Click({R.id.goods_add_car, R.id.iv_share, R.id.ib_app_top_back, R.id.loading_error})
	void click(View v) {
		switch (v.getId()) {
			case R.id.goods_add_car:
				// Requires both a login and a loaded product; if either is missing the tap is
				// ignored with no message.
				if (AppData.isLogin(this) && goods != null) {
					addShoppingCart(goods.getId());
				}
				break;
			case R.id.iv_share:
				ShareSDKPlatform.showShare(this, "分享测试标题", "http://www.baidu.com", "分享测试内容", "", "http://www.baidu.com", "测试评论文本", "", "");
				break;
			case R.id.ib_app_top_back:
				finish();
				break;
			case R.id.loading_error:
				getGoodsData();
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * 刷新购物车的数据
	 */
	private void updateShopingCart() {
		// A count of zero or less hides the badge, but its text is still set below, so a count of
		// 0 leaves a hidden "0".
		if (ShoppingCatFragment.cartAllNum > 0) {
			AndroidUtils.setVisibility(mTvShoppingCartNum, true);
		} else {
			AndroidUtils.setVisibility(mTvShoppingCartNum, false);
		}
		mTvShoppingCartNum.setText(ShoppingCatFragment.cartAllNum + "");
		mTvShoppingCartMoney.setText("￥" + ShoppingCatFragment.cartAllMoney);
	}

	/**
	 * 获得商品数据
	 */
	private void getGoodsData() {
		Map<String, String> params = new HashMap<>();
		params.put("ac", "getGoodsInfo");
		params.put("goods_id", goodsId);
		// loading, succeed and fail each pass the three layouts to setLoadingView in a different
		// order, starting with the loading, content and error layout respectively.
		VolleyUtils.post("http://www.shop-api.example/api/server.php", AppData.getParams(params), new VolleyCallBack<GoodsDetailsResponse>() {

			@Override
			public void loading() {
				AndroidUtils.setLoadingView(mRlLoading, mRlError, mRlContent);
			}

			@Override
			public void succeed(GoodsDetailsResponse response) {
				// If the response carries no data, goods becomes null, setGoodsData changes
				// nothing, and the content layout is still chosen.
				goods = response.getData();
				setGoodsData();
				AndroidUtils.setLoadingView(mRlContent, mRlLoading, mRlError);
			}

			@Override
			public void fail(int code) {
				AndroidUtils.setLoadingView(mRlError, mRlLoading, mRlContent);
			}
		}, GoodsDetailsResponse.class);
	}

	private void setGoodsData() {
		if (goods != null) {
			// 商品图片轮播
			List<View> list = new ArrayList<>();
			// Builds one ImageView per thumbnail URL; FIT_XY stretches each image to the pager's
			// size, and the placeholder resource shows while it loads.
			for (ImgUrl imgUrl : goods.getDisplay_thumb()) {
				ImageView imgView = new ImageView(this);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoaderUtils.loadImage(this, imgView, imgUrl.getImg_url(), R.mipmap.fresh_common);
				list.add(imgView);
			}
			mVpImg.setViewPagerViews(list);
			// 名字
			mTvName.setText(StringUtils.getNotNullStr(goods.getName()));
			// 副标题
			mTvSubTitle.setText(StringUtils.getNotNullStr(goods.getSubtitle()));
			// 规格

			if (StringUtils.isNullOrEmpty(goods.getSpecifications())) {
				// A null or empty specification hides the row instead of leaving a blank line.
				specifications.setVisibility(View.GONE);
			} else {
				specifications.setText(goods.getSpecifications());
				specifications.setVisibility(View.VISIBLE);
			}

			//原先价格
			mTvPrice.setText("￥ "+StringUtils.getNotNullStr(goods.getPrice()));
			// ORs the strike-through flag into the existing paint flags so the other flags stay
			// set, showing the list price crossed out beside the discount price.
			mTvPrice.getPaint().setFlags(mTvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线

			//折扣价格
			priceGoods.setText("￥ "+goods.getGoods_price());

			mTvName.setText(goods.getName());
			//商品详情加载
			String htmlUrl="<html>\n" +
					"\t\t\t\t\t<head>\n" +
					"\t\t\t\t\t<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\" />\n" +
					"\t\t\t\t\t<title>商品详情</title>\n" +
					"\t\t\t\t\t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
					"\t\t\t\t\t<meta name=\"viewport\" content=\"initial-scale=1, maximum-scale=1, user-scalable=no\">\n" +
					"\t\t\t\t\t<style>\n" +
					"\t\t\t\t\timg{\n" +
					"\t\t\t\t\tmax-width:100%;\n" +
					"\t\t\t\t\theight:auto;\n" +
					"\t\t\t\t\t}\t\t\t  \n" +
					"\t\t\t\t\t</style>\n" +
					"\t\t\t\t\t</head>\n" +
					"\t\t\t\t\t<body>"
					+ goods.getIntro()+
					"</body>\n" +
					"\t\t\t\t\t</html>";
			// The intro is inserted unescaped between the body tags as HTML; the img rule above
			// limits pictures to the view's width.
			info.loadDataWithBaseURL("x-data://base", CSS_STYLE+htmlUrl, "text/html", "UTF-8", null);
			// Wide viewport together with overview mode lets the page zoom out to fit the screen
			// width.
			info.getSettings().setUseWideViewPort(true);
			info.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		}
	}

	/**
	 * 添加商品到购物车
	 *
	 * @param goodsId 商品ID
	 */
	private void addShoppingCart(String goodsId) {
		// The request is sent only when logged in; otherwise nothing happens.
		if (AppData.isLogin(this)) {
			// The dialog is created before the request, shown by loading and dismissed in both
			// succeed and fail, so it cannot stay open after a reply.
			Dialog dialog = AppDialog.getLoadingDialog(this, "加入购物车...");
			Map<String, String> params = new HashMap<>();
			params.put("ac", "addToCart");
			params.put("user_id", AppData.getUserId());
			params.put("goods_id", goodsId);
			params.put("type", "");
			VolleyUtils.post("https://www.shop-api.example/api/server.php", AppData.getParams(params), new VolleyCallBack<AddCarResponse>() {

				@Override
				public void loading() {
					dialog.show();
				}

				@Override
				public void succeed(AddCarResponse response) {
					dialog.dismiss();

					// Only a result of "1" counts as success; any other result just closes the
					// dialog with no message.
					if (response.getData().getResult().equals("1")) {// 加入购物车成功
						sendBroadcast(new Intent(CallBackReceiver.REFRESH_SHOPPING_CART));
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
