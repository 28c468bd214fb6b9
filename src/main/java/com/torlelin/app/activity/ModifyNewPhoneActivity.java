/*
 * Second step of changing the phone number: the user enters a new number and requests an SMS code.
 * The code returned by the server is stored in a field, and a 60-second countdown locks the
 * get-code button. Confirming compares the typed code with the stored one on the device, then
 * posts setNewMobile. On success the new number is written into the in-memory user and login
 * objects, which are then saved. A Timer thread drives the countdown through setCode, which runs
 * on the UI thread.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.BaseResponse;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.MyApplication;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.response.CodeResponse;
import com.torlelin.app.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 修改手机号(第二步，输入新手机号)
 *
 */
@EActivity(R.layout.activity_modify_new_phone)
public class ModifyNewPhoneActivity extends BaseActivity {

	@ViewById(R.id.tv_app_top_title) TextView mTvTitle;
	@ViewById(R.id.tv_app_top_text) TextView mTvEnter;

	@ViewById(R.id.et_phone) ClearEditText mEtPhone;
	@ViewById(R.id.et_code) ClearEditText mEtCode;
	@ViewById(R.id.tv_get_code) TextView mTvGetCode;

	/**
	 * Code returned by the server in getCode; it stays null until a request succeeds, and confirm
	 * compares the typed code against it.
	 */
	private String code;// 验证码
	private Timer mTimer;
	private TimerTask mTask;
	private static final int SECURITY_CODE_TIME = 60;
	/**
	 * Seconds left in the countdown; it is decremented on the timer thread and reset to 60 when
	 * the countdown ends.
	 */
	private int mCodeTime = SECURITY_CODE_TIME;

	@Override
	protected void init() {
		mTvTitle.setText("修改手机号");
		mTvEnter.setText("确定");
	}

	@Click({ R.id.ib_app_top_back, R.id.tv_app_top_text, R.id.tv_get_code })
	void click(View v) {
		switch (v.getId()) {
		case R.id.ib_app_top_back:
			finish();
			break;
		case R.id.tv_app_top_text:
			String phone = mEtPhone.getText().toString();
			// This local shadows the field, which is why check refers to the stored code as
			// this.code.
			String code = mEtCode.getText().toString();
			if (check(phone, code)) {
				newPhone(phone, code);
			}
            break;
		case R.id.tv_get_code:
			phone = mEtPhone.getText().toString();
			if (check(phone)) {
				getCode(phone);
			}
            break;
		}
	}
	
	private boolean check(String phone) {
		boolean flag = true;
		if (TextUtils.isEmpty(phone)) {
			flag = false;
			AndroidUtils.toast("请输入您的手机号");
		}
		return flag;
	}

	private boolean check(String phone, String code){
		boolean flag = false;
		if (TextUtils.isEmpty(phone)) {
			AndroidUtils.toast("请输入您的手机号");
		} else if (TextUtils.isEmpty(code)) {
			AndroidUtils.toast("请输入短信验证码");
		} else if (this.code == null || !this.code.equals(code)) {
			AndroidUtils.toast("您输入的验证码不正确");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取验证码
	 */
	private void getCode(String mobile) {
		final Dialog dialog = AppDialog.getLoadingDialog(this, "获取验证码...");
		Map<String, String> params = new HashMap<>();
		params.put("ac", "sendCode");
		params.put("mobile", mobile);
		params.put("type", "resetMobile");
		VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<CodeResponse>() {
			@Override
			public void loading() {
				dialog.show();
			}
			@Override
			public void succeed(CodeResponse response) {
				dialog.dismiss();
				// The countdown starts and the code is stored only on success, so a failed request
				// leaves the button clickable.
				startTask();
				ModifyNewPhoneActivity.this.code = response.getData().getCode();
			}
			@Override
			public void fail(int code) {
				dialog.dismiss();
			}
		}, CodeResponse.class);
	}

	/**
	 * 修改手机号
	 */
	private void newPhone(final String phone, String mobileCode) {
		final Dialog dialog = AppDialog.getLoadingDialog(this, "修改中...");
		Map<String, String> params = new HashMap<>();
		params.put("ac", "setNewMobile");
		params.put("mobile", phone);
		params.put("user_id", AppData.getUserId());
		params.put("code", mobileCode);
		VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<BaseResponse>(){

			@Override
			public void loading() {
				dialog.show();
			}

			@Override
			public void succeed(BaseResponse response) {
				dialog.dismiss();
				// 设置用户数据
				MyApplication.user.setMobile(phone);
				MyApplication.login.setMobile(phone);
				// 修改个人信息
				AppData.saveUserInfo(MyApplication.user);
				// 保存用户设置
				AppData.saveLoginInfo(MyApplication.login);
				finish();
			}

			@Override
			public void fail(int code) {
				dialog.dismiss();
			}
		}, BaseResponse.class);
	}

	/**
	 * 开始定时器
	 */
	private void startTask() {
		// Ticks every second after a one-second delay on a Timer thread; the button stays
		// unclickable until stopTask runs.
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				// Post-decrement passes the current value, so the ticks show 60s, 59s and so on
				// down to 1s. The 61st tick passes 0, which ends the countdown.
				setCode(mCodeTime--);
			}
		};
		mTimer.schedule(mTask, 1000, 1000);
		mTvGetCode.setClickable(false);
	}

	/**
	 * 关闭定时器
	 */
	private void stopTask() {
		// The null checks let this run both at the end of the countdown and from onDestroy.
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTvGetCode.setText("重新获取");
		mTvGetCode.setClickable(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTask();
	}

	@UiThread
	void setCode(int num) {
		if (num > 0) {
			mTvGetCode.setText(num + "s");
		} else {
			stopTask();
			// Reset so the next code request counts down from 60 again.
			mCodeTime = SECURITY_CODE_TIME;
		}
	}
}
