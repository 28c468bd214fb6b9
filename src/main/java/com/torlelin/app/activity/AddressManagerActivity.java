/*
 * Shows the user's saved delivery addresses, lets them add, edit or delete them, and can act as an
 * address picker for an order. getAddress fetches the list and switches between loading, error and
 * content views, and setAddress copies the result into the list the adapter shares. The top-right
 * label toggles edit mode, in which item taps toggle selection and the bottom row deletes selected
 * items instead of adding. Outside edit mode an item tap returns the address when started with the
 * "order" extra, or else opens AddressAddActivity to edit it. A RESULT_CODE result triggers a
 * reload.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.adapter.AddressAdapter;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.Address;
import com.torlelin.app.response.AddressResponse;
import com.torlelin.app.response.ReturnResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 收货地址管理
 * 
 */
@EActivity(R.layout.activity_address_manager)
public class AddressManagerActivity extends BaseActivity {
	@ViewById(R.id.loading)
	RelativeLayout mRlLoading;
	@ViewById(R.id.loading_error)
	RelativeLayout mRlError;
	@ViewById(R.id.rl_content)
	RelativeLayout mRlContent;
	@ViewById(R.id.tv_app_top_title)
	TextView mTvTitle;
	@ViewById(R.id.tv_app_top_text)
	TextView mTvEdit;
	@ViewById(R.id.lv_address)
	ListView mLvContent;
	@ViewById(R.id.tv_no_address)
	TextView mTvEmpty;
	@ViewById(R.id.tv_add_address)
	TextView mTvAdd;
	@ViewById(R.id.tv_del_address)
	TextView mTvDelete;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<Address> list;
	private AddressAdapter adapter;
	// 是否编辑状态
	private boolean isEdit;
	// 是否从订单进入，选择后返回地址
	private boolean isOrder = false;

	@Override
	protected void init() {
		mTvTitle.setText("收货地址");
		mTvEdit.setText("编辑");
		list = new ArrayList<Address>();
		adapter = new AddressAdapter(list, this);
		mLvContent.setAdapter(adapter);
		// Set once here; it only changes what an item tap does outside edit mode.
		if (getIntent().getBooleanExtra("order", false)) {
			isOrder = true;
		}
		getAddress();
	}

	// 点击事件
	@Click({ R.id.ib_app_top_back, R.id.tv_app_top_text, R.id.ll_add, R.id.loading_error })
	void click(View view) {
		switch (view.getId()) {
		case R.id.ib_app_top_back:
			this.finish();
			break;
		case R.id.tv_app_top_text:
			// The label doubles as the mode flag: if it still shows the edit text, edit mode
			// starts, and if it shows the done text set by updateEditStatus, edit mode ends.
			isEdit = mTvEdit.getText().toString().equals("编辑");
			updateEditStatus();
			adapter.notifyDataSetChanged();
			break;
		case R.id.ll_add:
			// The same row adds or deletes by mode, because updateEditStatus shows the add text
			// outside edit mode and the delete text inside it.
			if (mTvAdd.getVisibility() == View.VISIBLE) {
				AddressAddActivity_.intent(this).startForResult(0);
			} else {
				deleteAddress();
			}
			break;
		case R.id.loading_error:
			getAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * 列表项目点击
	 */
	@ItemClick(R.id.lv_address)
	void itemClick(int position) {
		Address address = list.get(position);
		if (isEdit) {
			// Selection is stored on the Address object itself, which deleteAddress later reads.
			address.setSelect(!address.isSelect());
			adapter.notifyDataSetChanged();
		} else {
			if (isOrder) {
				// 订单中点击生效
				Intent data = new Intent();
				data.putExtra("address", address);
				// Returns the whole Address with RESULT_OK so the calling screen can use it.
				setResult(RESULT_OK, data);
				finish();
			} else {
				AddressAddActivity_.intent(this).extra("address", address).startForResult(0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is ignored; only a successful save in AddressAddActivity, which returns
		// RESULT_CODE, reloads, while a back press leaves the list as is.
		if (resultCode == AddressAddActivity.RESULT_CODE)
			getAddress();
	}

	// 根据是否编辑，设按钮状态
	private void updateEditStatus() {
		if (isEdit) {
			mTvEdit.setText("完成");
			mTvAdd.setVisibility(View.GONE);
			mTvDelete.setVisibility(View.VISIBLE);
		} else {
			mTvEdit.setText("编辑");
			mTvAdd.setVisibility(View.VISIBLE);
			mTvDelete.setVisibility(View.GONE);
		}
	}

	public boolean isEdit() {
		return isEdit;
	}

	// 获取地址
	private void getAddress() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "addressList");
		VolleyUtils.post("http://www.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<AddressResponse>() {
			@Override
			public void loading() {
				AndroidUtils.setLoadingView(mRlLoading, mRlError, mRlContent);
				// The edit label stays hidden until setAddress finds at least one address.
				mTvEdit.setVisibility(View.GONE);
			}

			@Override
			public void succeed(AddressResponse response) {
				AndroidUtils.setLoadingView(mRlContent, mRlLoading, mRlError);
				setAddress(response.getData());
			}

			@Override
			public void fail(int errno) {
				AndroidUtils.setLoadingView(mRlError, mRlLoading, mRlContent);
			}
		}, AddressResponse.class);
	}

	// 设置地址
	private void setAddress(List<Address> address) {
		if (address == null || address.size() <= 0) {
			AndroidUtils.setLoadingView(mTvEmpty, mLvContent);
			mTvEdit.setVisibility(View.GONE);
		} else {
			AndroidUtils.setLoadingView(mLvContent, mTvEmpty);
			mTvEdit.setVisibility(View.VISIBLE);
			list.clear();
			list.addAll(address);
			adapter.notifyDataSetChanged();
		}
	}

	// 删除已选中的地址
	private void deleteAddress() {
		// Collects the addresses that stay, so after a confirmed delete the list is rebuilt
		// locally without fetching again.
		final List<Address> newAddress = new ArrayList<Address>();
		String deleteIds = "";
		for (Address address : list) {
			if (address.isSelect())
				deleteIds += address.getAddress_id() + ",";
			else
				newAddress.add(address);
		}
		if (TextUtils.isEmpty(deleteIds))
			AndroidUtils.toast("请您选择要删除的地址");
		else {
			// Drops the trailing comma; selected ids 3 and 7 build "3,7," and are sent as "3,7".
			deleteIds = deleteIds.substring(0, deleteIds.length() - 1);
			final Dialog dialog = AppDialog.getLoadingDialog(this, "正在删除...");
			Map<String, String> params = new HashMap<String, String>();
			params.put("ac", "addressDelect");
			params.put("address_id", deleteIds);
			VolleyUtils.post("http://www.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<ReturnResponse>() {
				@Override
				public void loading() {
					dialog.show();
				}

				@Override
				public void succeed(ReturnResponse response) {
					dialog.dismiss();
					// Only a result of "1" counts as deleted; any other value leaves edit mode on
					// and the list unchanged. An empty remainder switches to the empty view.
					if (response.getData().getResult().equals("1")) {
						isEdit = false;
						updateEditStatus();
						setAddress(newAddress);
					}
				}

				@Override
				public void fail(int errno) {
					dialog.dismiss();
				}
			}, ReturnResponse.class);
		}
	}
}
