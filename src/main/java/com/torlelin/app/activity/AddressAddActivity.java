/*
 * Lets the user create a new delivery address, or edit one passed in as the "address" extra, and
 * posts it to the server. init picks add or edit mode from that extra and prefills the form in
 * edit mode. It also registers a broadcast receiver that fills in the province, city and county
 * ids and names. The save label runs check on all five fields, then addOrEditAddress posts an add
 * or an update request. On success the screen returns RESULT_CODE and closes; the receiver stays
 * registered until onDestroy.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.library.utils.AndroidUtils;
import com.library.utils.StringUtils;
import com.library.utils.http.BaseResponse;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.Address;
import com.torlelin.app.receiver.CallBackIntentReceiver;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_address_add)
public class AddressAddActivity extends BaseActivity {
	/**
	 * Result code set after a successful save; AddressManagerActivity reloads its list when an
	 * activity result carries this value.
	 */
	public static final int RESULT_CODE = 10;
	@ViewById(R.id.tv_app_top_title)
	TextView mTvTitle;
	@ViewById(R.id.tv_app_top_text)
	TextView mTvSave;
	@ViewById(R.id.tv_city)
	TextView mTvCity;
	@ViewById(R.id.et_address)
	EditText mEtAddress;
	@ViewById(R.id.et_name)
	EditText mEtName;
	@ViewById(R.id.et_mobile)
	EditText mEtMobile;
	@ViewById(R.id.et_zip_code)
	EditText mEtCode;
	@ViewById(R.id.sb_msg_setting)
	SwitchButton mBtnSwitch;
	/**
	 * Null in add mode; in edit mode it holds the address being changed, whose id is sent with the
	 * update.
	 */
	private Address address;
	/**
	 * Region ids sent with the save request; taken from the existing address in edit mode and
	 * replaced whenever a region broadcast arrives.
	 */
	private String provinceId;
	private String cityId;
	private String areaId;
	private CallBackIntentReceiver receiver;

	@Override
	protected void init() {
		mTvSave.setText("保存");
		// A missing extra selects add mode and any Address selects edit mode; the same null test
		// later chooses the request type on save.
		address = (Address) getIntent().getSerializableExtra("address");
		if (address == null)
			mTvTitle.setText("填写收货地址");
		else {
			mTvTitle.setText("修改收货地址");
			initAddress();
		}
		// 广播
		receiver = new CallBackIntentReceiver(new CallBackIntentReceiver.CallBack() {
			@Override
			public void callBack(Intent intent) {
				// The county id goes into areaId, and the shown region is the three names joined
				// with no separator.
				provinceId = intent.getStringExtra("provinceId");
				cityId = intent.getStringExtra("cityId");
				areaId = intent.getStringExtra("countyId");
				String provinceName = intent.getStringExtra("provinceName");
				String cityName = intent.getStringExtra("cityName");
				String countyName = intent.getStringExtra("countyName");
				mTvCity.setText(provinceName + cityName + countyName);
			}
		});
		IntentFilter filter = new IntentFilter(CallBackIntentReceiver.REFRESH_PERSON_DATA_AREA);
		// Registered here and removed in onDestroy, so region choices made while this screen is
		// alive update its form.
		registerReceiver(receiver, filter);
	}

	@Click({ R.id.ll_address, R.id.sb_msg_setting, R.id.ib_app_top_back, R.id.tv_app_top_text })
	void click(View view) {
		switch (view.getId()) {
		case R.id.ll_address:
			// The picker is told it was opened for an address; this screen reads the chosen region
			// only through the receiver registered in init, not through an activity result.
			SelectProvinceActivity_.intent(this).extra("intentClass", SelectCountyActivity.INTENT_ADDRESS).start();
			break;
		case R.id.sb_msg_setting:
			break;
		case R.id.ib_app_top_back:
			finish();
			break;
		case R.id.tv_app_top_text:
			if (address == null)
				addOrEditAddress(true);
			else
				addOrEditAddress(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check plus reset keeps unregisterReceiver from running twice for the same
		// receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	// 初始化地址
	private void initAddress() {
		mEtName.setText(StringUtils.getNotNullStr(address.getReceipt_person_name()));
		mEtMobile.setText(StringUtils.getNotNullStr(address.getMobile()));
		provinceId = address.getProvince_id();
		cityId = address.getCity_id();
		areaId = address.getArea_id();
		mTvCity.setText(address.getProvince_name() + address.getCity_name() + address.getArea_name());
		mEtAddress.setText(StringUtils.getNotNullStr(address.getReceipt_address()));
		mEtCode.setText(StringUtils.getNotNullStr(address.getZip_code()));
		// Checked only when is_default is exactly "1"; null or any other value leaves the switch
		// off.
		mBtnSwitch.setChecked(address.getIs_default() != null && address.getIs_default().equals("1"));
	}

	// 输入验证
	private boolean check() {
		// Fields are tested in form order and the first empty one stops with a toast, so true
		// means all five have text.
		boolean result = false;
		if (TextUtils.isEmpty(mEtName.getText().toString()))
			AndroidUtils.toast("请输入收货人姓名");
		else if (TextUtils.isEmpty(mEtMobile.getText().toString()))
			AndroidUtils.toast("请输入收货人手机号码");
		else if (TextUtils.isEmpty(mTvCity.getText().toString()))
			AndroidUtils.toast("请输入收货人所在地址");
		else if (TextUtils.isEmpty(mEtAddress.getText().toString()))
			AndroidUtils.toast("请输入收货人街道地址");
		else if (TextUtils.isEmpty(mEtCode.getText().toString()))
			AndroidUtils.toast("请输入邮编");
		else
			result = true;
		return result;
	}

	/**
	 * 添加地址或编辑
	 */
	private void addOrEditAddress(final boolean isAdd) {
		if (!check())
			return;
		final Dialog dialog = AppDialog.getLoadingDialog(this, isAdd ? "正在添加..." : "正在修改...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", isAdd ? "addAddress" : "updateAddress");
		// Only updates carry address_id; adds send none.
		if (!isAdd) params.put("address_id", address.getAddress_id());
		params.put("receipt_person_name", mEtName.getText().toString());
		params.put("receipt_mobile", mEtMobile.getText().toString());
		params.put("province_id", provinceId);
		params.put("city_id", cityId);
		params.put("area_id", areaId);
		params.put("receipt_address", mEtAddress.getText().toString());
		params.put("zip_code", mEtCode.getText().toString());
		// Switch state is sent as "1" or "0", the same encoding initAddress reads back.
		params.put("is_default", mBtnSwitch.isChecked() ? "1" : "0");
		VolleyUtils.post("http://www.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<BaseResponse>() {
			@Override
			public void loading() {
				dialog.show();
			}

			@Override
			public void succeed(BaseResponse response) {
				// Success sets RESULT_CODE and closes, so the caller refreshes on its own rather
				// than receiving the saved data.
				dialog.dismiss();
				AndroidUtils.toast(isAdd ? "添加地址成功" : "修改地址成功");
				setResult(RESULT_CODE);
				finish();
			}

			@Override
			public void fail(int errno) {
				// Failure only closes the dialog; the form keeps its input so save can be tapped
				// again.
				dialog.dismiss();
			}
		}, BaseResponse.class);

	}
}
