/*
 * First step of changing the phone number: it shows the registered number masked and, on request,
 * asks the server to send a resetMobile code to that number. On success the returned code is
 * passed as the code extra to ModifyPhoneVerifyActivity and this screen closes. On failure only
 * the loading dialog is dismissed.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.library.utils.StringUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.MyApplication;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.response.CodeResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改手机号(第一步，进行验证码认证)
 *
 */
@EActivity(R.layout.activity_modify_phone)
public class ModifyPhoneActivity extends BaseActivity {

	@ViewById(R.id.tv_app_top_title) TextView mTvTitle;
	@ViewById(R.id.tv_register_mobile) TextView mTvInfo;

	@Override
	protected void init() {
		mTvTitle.setText("修改手机号");
		// This reads MyApplication.user directly, so the user data must be loaded before this
		// screen opens.
		mTvInfo.setText("我们将向您的注册手机" + StringUtils.hideMobile(MyApplication.user.getMobile()) + "发送验证码");
	}

	@Click({ R.id.ib_app_top_back, R.id.btn_get_code })
	void click(View v) {
		if (v.getId() == R.id.ib_app_top_back) {
			finish();
		} else if (v.getId() == R.id.btn_get_code) {
			getCode();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		final Dialog dialog = AppDialog.getLoadingDialog(this, "获取验证码...");
		Map<String, String> params = new HashMap<>();
		params.put("ac", "sendCode");
		params.put("type", "resetMobile");
		// The code goes to the number already on record, not to one typed by the user.
		params.put("mobile", MyApplication.user.getMobile());
		VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<CodeResponse>() {
			@Override
			public void loading() {
				dialog.show();
			}
			@Override
			public void succeed(CodeResponse response) {
				dialog.dismiss();
				String code = response.getData().getCode();
				// This screen finishes after starting the next step, so back from the next step
				// does not return here.
				ModifyPhoneVerifyActivity_.intent(ModifyPhoneActivity.this).extra("code", code).start();
				finish();
			}
			@Override
			public void fail(int code) {
				dialog.dismiss();
			}
		}, CodeResponse.class);
	}
}
