/*
 * Password change form with old, new and confirmation fields. The confirm action runs check, which
 * stops at the first empty field or at a mismatch between the two new passwords. Only then does it
 * post ac=modifyPassword with the user id, the old password and the new password. On success it
 * shows a toast and closes; on failure it only dismisses the loading dialog.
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
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.widget.PasswordEditText;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改密码
 *
 */
@EActivity(R.layout.activity_modify_pw)
public class ModifyPasswordActivity extends BaseActivity {

	@ViewById(R.id.tv_app_top_title) TextView mTvTitle;
	@ViewById(R.id.tv_app_top_text) TextView mTvEnter;
	
	@ViewById(R.id.person_pw_old) PasswordEditText mEtOldPassword;
	
	@ViewById(R.id.person_pw_new) PasswordEditText mEtNewPassword;
	
	@ViewById(R.id.person_pw_confirm) PasswordEditText mEtNewPasswordAgain;

	@Override
	protected void init() {
		mTvTitle.setText("修改密码");
		mTvEnter.setText("确定");
	}

	@Click({ R.id.ib_app_top_back, R.id.tv_app_top_text })
	void click(View v) {
		switch (v.getId()) {
		case R.id.ib_app_top_back:// 上一页
			finish();
			break;
		case R.id.tv_app_top_text:// 确定
			// No request is sent unless every check passes.
			if (check()) modifyPassword();
            break;
		}
	}

	private void modifyPassword() {
		final Dialog dialog = AppDialog.getLoadingDialog(this, "修改中...");
		Map<String, String> params = new HashMap<>();
		params.put("ac", "modifyPassword");
		params.put("user_id", AppData.getUserId());
		// The values are read from the fields again here; the confirmation is checked but not
		// sent.
		params.put("old_password", mEtOldPassword.getText().toString());
		params.put("password", mEtNewPassword.getText().toString());
		VolleyUtils.post("https://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<BaseResponse>(){
			@Override
			public void loading() {
				dialog.show();
			}
			@Override
			public void succeed(BaseResponse response) {
				dialog.dismiss();
				AndroidUtils.toast("密码修改成功");
				finish();
			}
			@Override
			public void fail(int code) {
				dialog.dismiss();
			}
		}, BaseResponse.class);
	}
	
	/**
	 * Checks stop at the first problem, in this order: empty old, empty new, empty confirmation,
	 * then mismatch. For example, a new password abc123 with confirmation abc124 fails only the
	 * last check.
	 */
	private boolean check() {
		boolean flag = false;
		String oldPassword = mEtOldPassword.getText().toString();
		String newPassword = mEtNewPassword.getText().toString();
		String newPasswordAgain = mEtNewPasswordAgain.getText().toString();
		if (TextUtils.isEmpty(oldPassword)) {
			AndroidUtils.toast("请输入您的原密码");
		} else if (TextUtils.isEmpty(newPassword)) {
			AndroidUtils.toast("请设置您的新密码");
		} else if (TextUtils.isEmpty(newPasswordAgain)) {
			AndroidUtils.toast("请确认您的新密码");
		} else if (!newPassword.equals(newPasswordAgain)) {
			AndroidUtils.toast("您两次输入的新密码不一致");
		} else {
			flag = true;
		}
		return flag;
	}
}
