/*
 * Main screen: a four-page ViewPager of fragments driven by a bottom bar, with a double-press back
 * exit and a user info refresh. selectBottom keeps the bar's highlighted icon and label in step
 * with the page and is called both from bar taps and from page swipes. At start, and whenever a
 * login broadcast arrives, getUserInfo fetches the logged-in user's data, saves it through AppData
 * and tells the person fragment at index 3 to update. updateShoppingCartNum is public and redraws
 * the cart badge from ShoppingCatFragment's static count.
 */
package com.torlelin.app.activity;

import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.adapter.MainPagerAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseFragmentActivity;
import com.torlelin.app.fragment.FoodieFragment_;
import com.torlelin.app.fragment.HomeFragment_;
import com.torlelin.app.fragment.PersonFragment;
import com.torlelin.app.fragment.PersonFragment_;
import com.torlelin.app.fragment.ShoppingCatFragment;
import com.torlelin.app.fragment.ShoppingCatFragment_;
import com.torlelin.app.receiver.CallBackReceiver;
import com.torlelin.app.response.UserResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * APP主界面
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends BaseFragmentActivity {

	@ViewById(R.id.vp_content)
	ViewPager viewPager;
	@ViewById(R.id.tv_shopping_cart_num)
	TextView mTvShoppingCartNum;

	@ViewById(R.id.iv_home)
	ImageView mIvHome;
	@ViewById(R.id.tv_home)
	TextView mTvHome;
	@ViewById(R.id.iv_foodie)
	ImageView mIvFoodie;
	@ViewById(R.id.tv_foodie)
	TextView mTvFoodie;
	@ViewById(R.id.iv_shopping_cart)
	ImageView mIvShoppingCart;
	@ViewById(R.id.tv_shopping_cart)
	TextView mTvShoppingCart;
	@ViewById(R.id.iv_person)
	ImageView mIvPerson;
	@ViewById(R.id.tv_person)
	TextView mTvPerson;

	private CallBackReceiver receiver;

	/**
	 * Order is fixed as home, foodie, cart, person; the positions in selectBottom and the cast of
	 * views.get(3) depend on it.
	 */
	private List<Fragment> views;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;

	@Override
	protected void init() {
		views = new ArrayList<>();
		views.add(new HomeFragment_());
		views.add(new FoodieFragment_());
		views.add(new ShoppingCatFragment_());
		views.add(new PersonFragment_());
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), views));
		// A limit of 3 keeps all four pages alive, so the fragments in views keep their views
		// while the user switches pages.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the bar in step when the page changes by swiping.
				selectBottom(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		selectBottom(0);

		// 获得用户信息
		getUserInfo();

		//登录后广播消息刷新数据
		receiver = new CallBackReceiver(new CallBackReceiver.CallBack() {
			@Override
			public void callBack() {
				getUserInfo();
			}
		});
		registerReceiver(receiver, new IntentFilter(CallBackReceiver.REFRESH_LOGIN));

	}

	@Click({R.id.ll_home, R.id.ll_foodie, R.id.rl_shopping_cart, R.id.ll_person})
	void click(View v) {
		switch (v.getId()) {
			case R.id.ll_home:
				selectBottom(0);
				break;
			case R.id.ll_foodie:
				// The foodie tab only shows a message; page 1 can still be reached by swiping.
				AndroidUtils.toast("程序猿们正在加班加点开发中...");
				break;
			case R.id.rl_shopping_cart:
				selectBottom(2);
				break;
			case R.id.ll_person:
				selectBottom(3);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a first press shows the hint and records the time; a second press within
			// 2000 ms exits through app.appExit, while a later one shows the hint again and
			// restarts the timer.
			if (System.currentTimeMillis() - exitTime > 2 * 1000) {
				AndroidUtils.toast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				app.appExit();
			}
		} else {
			// Keys other than back get the default handling.
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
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
	public void updateShoppingCartNum() {
		// Same badge rule as the details screen: hidden at zero or less, but its text is always
		// updated.
		if (ShoppingCatFragment.cartAllNum > 0) {
			AndroidUtils.setVisibility(mTvShoppingCartNum, true);
		} else {
			AndroidUtils.setVisibility(mTvShoppingCartNum, false);
		}
		mTvShoppingCartNum.setText(ShoppingCatFragment.cartAllNum + "");
	}

	/**
	 * 底部按钮选中状态
	 *
	 * @param position 选中的页面位置
	 */
	private void selectBottom(int position) {
		// 清除所有选中状态
		mIvHome.setSelected(false);
		mTvHome.setSelected(false);
		mIvFoodie.setSelected(false);
		mTvFoodie.setSelected(false);
		mIvShoppingCart.setSelected(false);
		mTvShoppingCart.setSelected(false);
		mIvPerson.setSelected(false);
		mTvPerson.setSelected(false);

		// A position outside 0 to 3 leaves every bar item unselected but is still passed to
		// setCurrentItem.
		switch (position) {
			case 0:
				mIvHome.setSelected(true);
				mTvHome.setSelected(true);
				break;
			case 1:
				mIvFoodie.setSelected(true);
				mTvFoodie.setSelected(true);
				break;
			case 2:
				mIvShoppingCart.setSelected(true);
				mTvShoppingCart.setSelected(true);
				break;
			case 3:
				mIvPerson.setSelected(true);
				mTvPerson.setSelected(true);
				break;
		}

		// When this changes the page, the listener calls selectBottom again with the same
		// position, which sets the same state.
		viewPager.setCurrentItem(position);
	}

	/**
	 * 获得用户信息
	 */
	private void getUserInfo() {
		// Skipped when no user id is stored, so no request is sent before login.
		if (AppData.getUserId() != null) {
			Map<String, String> params = new HashMap<>();
			params.put("ac", "baseGetUserInfo");
			params.put("user_id", AppData.getUserId());
			VolleyUtils.post("http://www.shop-api.example/api/server.php", AppData.getParams(params),
					new VolleyCallBack<UserResponse>() {

						@Override
						public void succeed(UserResponse response) {
							// Only succeed is overridden; a failed request leaves the saved info
							// unchanged.
							AppData.saveUserInfo(response.getData());

							// 刷新数据
							PersonFragment personFragment = (PersonFragment) views.get(3);
							personFragment.update();
						}
					}, UserResponse.class);
		}
	}
}
