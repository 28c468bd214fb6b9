/*
 * Sets a password at the end of either the registration flow or the forgot-password flow, chosen
 * by the int extra "intentClass", and then signs the user in with that same password. Both
 * password fields share one TextWatcher, which makes the submit button clickable only when each
 * field holds at least six characters. A click runs check, then posts either a register request or
 * a forgetPassword request, and on success chains into login using the same loading dialog. A
 * successful login stores the returned Login data, broadcasts login and shopping-cart refreshes,
 * and closes this screen along with the register and login screens.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.BaseResponse;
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 密码设置界面
 */
@EActivity(R.layout.activity_input_pw)
public class PasswordActivity extends BaseActivity {
    //注册流程
    public static final int INTENT_REGISTER = 1;
    //忘记密码流程
    public static final int INTENT_FORGET_PW = 2;

    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.et_password)
    ClearEditText mEtPassword;
    @ViewById(R.id.et_password_again)
    ClearEditText mEtPasswordAgain;
    @ViewById(R.id.ll_agree)
    LinearLayout llAgree;
    @ViewById(R.id.btn_register)
    Button btnRegister;
    @ViewById(R.id.check_protocol)
    ImageView mIvProtocol;

    /**
     * Mobile number handed over by the previous screen; it is sent as "mobile" in every request
     * here, including the follow-up login.
     */
    private String phone;
    /**
     * Verification code, read only in the forgot-password flow and sent with the reset request; it
     * stays null when registering.
     */
    private String code;
    /**
     * Holds "register" or "reset", set in init; both click and check branch on it.
     */
    private String type;

    @Override
    protected void init() {
        // Defaults to 0 when the extra is missing, and 0 matches neither branch below.
        int intentClass = getIntent().getIntExtra("intentClass", 0);
        if (intentClass == INTENT_REGISTER) {
            mTvTitle.setText("注册");
            phone = getIntent().getStringExtra("phone");
            // Only registration shows the agreement row, because check demands the ticked
            // agreement only when type is not "reset".
            llAgree.setVisibility(View.VISIBLE);
            btnRegister.setText("注册");
            type = "register";
        } else if (intentClass == INTENT_FORGET_PW) {
            mTvTitle.setText("忘记密码");
            phone = getIntent().getStringExtra("phone");
            code = getIntent().getStringExtra("code");
            llAgree.setVisibility(View.GONE);
            btnRegister.setText("确定");
            type = "reset";
        }

        // One watcher serves both fields, since afterTextChanged re-reads both lengths instead of
        // using the edited text.
        mEtPassword.addTextChangedListener(textWatcher);
        mEtPasswordAgain.addTextChangedListener(textWatcher);
        btnRegister.setClickable(false);
    }

    @Click({R.id.btn_register, R.id.ib_app_top_back, R.id.ll_agree})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ll_agree:
                // The selected state of the check icon is the only record of agreement, and check
                // reads it back from there.
                mIvProtocol.setSelected(!mIvProtocol.isSelected());
                break;
            case R.id.btn_register:
                String password = mEtPassword.getText().toString();
                String passwordAgain = mEtPasswordAgain.getText().toString();
                if (check(password, passwordAgain)) {
                    if (type.equals("register")) {
                        register(password);
                    } else if (type.equals("reset")) {
                        forgetPassword(password);
                    }
                }
                break;
            case R.id.ib_app_top_back:
                finish();
                break;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A length greater than 5 means at least six characters in each field: 6 and 6 enables
            // the button, 6 and 5 disables it. The background changes together with the clickable
            // state, so the button also looks disabled.
            if (mEtPassword.getText().length() > 5 && mEtPasswordAgain.getText().length() > 5) {
                btnRegister.setBackgroundResource(R.drawable.comm_button_shape_focus);
                btnRegister.setClickable(true);
            } else {
                btnRegister.setBackgroundResource(R.drawable.comm_button_shape_normal);
                btnRegister.setClickable(false);
            }
        }
    };

    /**
     * 检测密码输入是否有效
     */
    private boolean check(String password, String passwordAgain) {
        // Conditions are tested in order and only the first failure is toasted: empty first field,
        // empty second field, mismatch, then the agreement (skipped for reset). For example,
        // "abc123" against "abc124" shows the mismatch toast and returns false.
        boolean result = false;

        if (TextUtils.isEmpty(password)) {
            AndroidUtils.toast("请设置您的登录密码");
        } else if (TextUtils.isEmpty(passwordAgain)) {
            AndroidUtils.toast("请再次输入您的密码");
        } else if (!password.equals(passwordAgain)) {
            AndroidUtils.toast("两次输入的密码不一致");
        } else if (!type.equals("reset") && !mIvProtocol.isSelected()) {
            AndroidUtils.toast("请同意《悦鲜生活用户协议》");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * 用户注册
     */
    private void register(final String password) {
        // The dialog is shown in loading() and handed to login on success. It stays visible across
        // both requests and is dismissed by whichever request ends the chain.
        final Dialog dialog = AppDialog.getLoadingDialog(this, "正在注册...");
        Map<String, String> params = new HashMap<>();
        params.put("ac", "register");
        params.put("mobile", phone);
        params.put("password", password);

        VolleyUtils.post("https://api.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<BaseResponse>() {
            @Override
            public void loading() {
                //show loading
                dialog.show();
            }

            @Override
            public void succeed(BaseResponse response) {
                // After registration succeeds, the app logs in straight away with the same
                // password, so the user does not type credentials again.
                login(dialog, password);
            }

            @Override
            public void fail(int code) {
                dialog.dismiss();
            }
        }, BaseResponse.class);
    }

    /**
     * 忘记密码
     */
    private void forgetPassword(final String password) {
        final Dialog dialog = AppDialog.getLoadingDialog(this, "正在修改...");
        Map<String, String> params = new HashMap<>();
        params.put("ac", "forgetPassword");
        params.put("mobile", phone);
        params.put("code", code);
        params.put("password", password);
        // The one validated password is sent as both "password" and "repassword", since check has
        // already proved the two fields are equal.
        params.put("repassword", password);

        VolleyUtils.post("https://api.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<BaseResponse>() {
            @Override
            public void loading() {
                //show loading
                dialog.show();
            }

            @Override
            public void succeed(BaseResponse response) {
                login(dialog, password);
            }

            @Override
            public void fail(int code) {
                dialog.dismiss();
            }
        }, BaseResponse.class);
    }

    /**
     * 登录
     */
    private void login(final Dialog dialog, String password) {
        // There is no loading() here because the dialog is already showing from the register or
        // reset call; both outcomes of this request dismiss it.
        Map<String, String> params = new HashMap<>();
        params.put("ac", "login");
        params.put("mobile", phone);
        params.put("password", password);

        VolleyUtils.post("https://api.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<LoginResponse>() {
            @Override
            public void succeed(LoginResponse response) {
                dialog.dismiss();
                setLoginInfo(response.getData());
            }

            @Override
            public void fail(int code) {
                dialog.dismiss();
            }
        }, LoginResponse.class);
    }

    /**
     * 设置登录信息
     */
    private void setLoginInfo(Login loginInfo) {
        // When the data is null, the screen stays open and nothing is saved. Otherwise the login
        // is stored before the broadcasts, so the login and cart receivers see it. Then this
        // screen and the earlier register and login screens are finished.
        if (loginInfo != null) {
            AppData.saveLoginInfo(loginInfo);
            sendBroadcast(new Intent(CallBackReceiver.REFRESH_LOGIN));
            sendBroadcast(new Intent(CallBackReceiver.REFRESH_SHOPPING_CART));
            finish();
            app.finishActivity(RegisterActivity_.class);
            app.finishActivity(LoginActivity_.class);
        }
    }
}
