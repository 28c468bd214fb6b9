/*
 * Login screen that pre-fills the last phone number used and enables the login button only once
 * both fields are long enough. A click on login checks for empty fields and then posts ac=login
 * with the phone and password. On success the returned data is saved, login and shopping-cart
 * refresh broadcasts are sent, and the screen closes. The header text and the forgot-password link
 * both open RegisterActivity, with different intentClass extras.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.SharedPreferencesUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.bean.Login;
import com.torlelin.app.receiver.CallBackReceiver;
import com.torlelin.app.response.LoginResponse;
import com.torlelin.app.widget.ClearEditText;
import com.torlelin.app.widget.PasswordEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 用户登陆
 *
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

	@ViewById(R.id.tv_app_top_title) TextView mTvTitle;
	@ViewById(R.id.tv_app_top_text) TextView mTvRegister;
	@ViewById(R.id.et_phone) ClearEditText mEtPhone;
	@ViewById(R.id.et_password) PasswordEditText mEtPassword;
	@ViewById(R.id.btn_login) Button btnLogin;

	@Override
	protected void init() {
		mTvTitle.setText("登录");
		mTvRegister.setText("注册");
		// The phone field is pre-filled from the number saved by a previous login attempt.
		String userName = SharedPreferencesUtils.getStringSharedPreferences(SharedPreferencesUtils.USER_NAME);
		mEtPhone.setText(userName);
		// The watchers are added after the phone text is set, so the pre-fill does not trigger
		// them. The button stays unclickable until either field is edited.
		mEtPhone.addTextChangedListener(textWatcher);
		mEtPassword.addTextChangedListener(textWatcher);
		btnLogin.setClickable(false);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Both fields need at least six characters: 6 and 6 enable the button, while a
			// five-character password keeps it disabled.
			if (mEtPhone.getText().length() > 5 && mEtPassword.getText().length() > 5) {
				btnLogin.setBackgroundResource(R.drawable.comm_button_shape_focus);
				btnLogin.setClickable(true);
			} else {
				btnLogin.setBackgroundResource(R.drawable.comm_button_shape_normal);
				btnLogin.setClickable(false);
			}
		}
	};

	@Click({ R.id.ib_app_top_back, R.id.tv_app_top_text, R.id.tv_forget_password, R.id.btn_login })
	void click(View v) {
		switch (v.getId()) {
		case R.id.ib_app_top_back:
			finish();
			break;
		case R.id.tv_app_top_text:
			// Registration and password reset share RegisterActivity and are told apart by the
			// intentClass extra.
			RegisterActivity_.intent(this).extra("intentClass", RegisterActivity.INTENT_REGISTER).start();
			break;
		case R.id.tv_forget_password:
			RegisterActivity_.intent(this).extra("intentClass", RegisterActivity.INTENT_FORGET_PW).start();
			break;
		case R.id.btn_login:
			String phone = mEtPhone.getText().toString();
			String password = mEtPassword.getText().toString();
			if (check(phone, password)) {
				login(phone, password);
			}
			break;
		}
	}

	/**
	 * Reports only the first empty field, phone before password, and returns true only when both
	 * are non-empty.
	 */
	private boolean check(String phone, String password) {
		boolean flag = false;
		if (TextUtils.isEmpty(phone)) {
			AndroidUtils.toast("请输入您的注册手机号");
		} else if (TextUtils.isEmpty(password)) {
			AndroidUtils.toast("请输入您的密码");
		} else {
			flag = true;
		}
		return flag;
	}

	private void login(String phone, String password) {
		final Dialog dialog = AppDialog.getLoadingDialog(this, "正在登录...");
		Map<String, String> params = new HashMap<>();
		params.put("ac", "login");
		params.put("mobile", phone);
		params.put("password", password);
		// The map goes through AppData.getParams before posting; the result arrives through the
		// callbacks below.
		VolleyUtils.post("https://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<LoginResponse>(){

			@Override
			public void loading() {
				dialog.show();
			}

			@Override
			public void succeed(LoginResponse response) {
				dialog.dismiss();
				setLoginInfo(response.getData());
			}

			@Override
			public void fail(int code) {
				// On failure only the dialog closes; the screen stays open and no message is shown
				// here.
				dialog.dismiss();
			}
		}, LoginResponse.class);
		// This write sits outside the callbacks, so the number is kept for the next pre-fill
		// whether or not the login succeeds.
		SharedPreferencesUtils.setStringSharedPreferences(SharedPreferencesUtils.USER_NAME, phone);
	}

    private void setLoginInfo(Login loginInfo){
        // Null data leaves the user on this screen with nothing saved or broadcast.
        if (loginInfo != null) {
            // Saving comes before the broadcasts, so the stored data is already in place when they
            // go out.
            AppData.saveLoginInfo(loginInfo);
            // 发送更新数据
            sendBroadcast(new Intent(CallBackReceiver.REFRESH_LOGIN));
            sendBroadcast(new Intent(CallBackReceiver.REFRESH_SHOPPING_CART));
            finish();
        }
    }
}
