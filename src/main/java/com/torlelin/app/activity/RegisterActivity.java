/*
 * Runs the phone-verification step shared by sign-up and password reset. The intentClass extra on
 * the launching intent picks the title and the type sent with the code request. Requesting a code
 * posts the phone number and type, stores the code the server returns, and starts a countdown that
 * ticks once per second and keeps the request link disabled. Next compares the typed code with
 * that stored copy before opening the password screen, which also receives the code in the reset
 * flow. One shared text watcher on both fields decides when Next can be clicked.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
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

@EActivity(R.layout.activity_verification)
public class RegisterActivity extends BaseActivity {

    /**
     * Values expected in the intentClass extra. Any other value, including the default 0 when the
     * extra is missing, leaves both the title and type unset.
     */
    public final static int INTENT_REGISTER = 1;
    public final static int INTENT_FORGET_PW = 2;

    /**
     * Countdown length in seconds. mCodeTime is reset to this when a countdown ends.
     */
    private static final int SECURITY_CODE_TIME = 60;

    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.et_phone)
    ClearEditText mEtPhone;
    @ViewById(R.id.et_code)
    ClearEditText mEtCode;
    @ViewById(R.id.tv_get_code)
    TextView mTvGetCode;
    @ViewById(R.id.btn_next)
    Button btnNext;

    private int mCodeTime = SECURITY_CODE_TIME;
    private Timer mTimer;
    private TimerTask mTask;

    private String type;
    /**
     * Last code returned by the server. It stays null until a request succeeds, so Next fails
     * verification before then.
     */
    private String code;

    @Override
    protected void init() {
        int intentClass = getIntent().getIntExtra("intentClass", 0);
        if (intentClass == INTENT_REGISTER) {
            mTvTitle.setText("注册");
            type = "register";
        } else if (intentClass == INTENT_FORGET_PW) {
            mTvTitle.setText("忘记密码");
            type = "reset";
        }

        mEtPhone.addTextChangedListener(textWatcher);
        mEtCode.addTextChangedListener(textWatcher);

        // Next starts disabled, and only textWatcher enables it, once both fields hold at least
        // six characters.
        btnNext.setClickable(false);

    }

    @Click({R.id.tv_get_code, R.id.btn_next, R.id.ib_app_top_back})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                String phone = mEtPhone.getText().toString();
                // Only emptiness is checked here. The raw text goes to the server as typed.
                if (check(phone)) {
                    getCode(phone, type);
                }
                break;
            case R.id.btn_next:
                String mobile = mEtPhone.getText().toString();
                // This local shadows the field of the same name, which is why the two-argument
                // check reads the server's copy through this.code.
                String code = mEtCode.getText().toString();
                if (check(mobile, code)) {
                    if (type.equals("register")) {
                        PasswordActivity_.intent(this).extra("intentClass", PasswordActivity.INTENT_REGISTER).extra("phone", mobile).start();
                    } else if (type.equals("reset")) {
                        PasswordActivity_.intent(this).extra("intentClass", PasswordActivity.INTENT_FORGET_PW).extra("phone", mobile).extra("code", code).start();
                    }
                }
                break;
            case R.id.ib_app_top_back:
                finish();
                break;
        }
    }

    private boolean check(String phone) {
        boolean flag = true;
        if (TextUtils.isEmpty(phone)) {
            AndroidUtils.toast("请输入您的手机号");
            flag = false;
        }
        return flag;
    }

    private boolean check(String phone, String code) {
        boolean flag = false;
        if (TextUtils.isEmpty(phone)) {
            AndroidUtils.toast("请输入您的手机号");
        } else if (TextUtils.isEmpty(code)) {
            AndroidUtils.toast("请输入短信验证码");
        } else {
            // The match is done locally against the stored server code, with no request. A later
            // successful request overwrites it, so only the newest code matches.
            if (this.code != null && this.code.equals(code)) {
                flag = true;
            } else {
                AndroidUtils.toast("您输入的验证码不正确");
            }
        }
        return flag;
    }

    private void getCode(String phone, String type) {
        final Dialog dialog = AppDialog.getLoadingDialog(this, "获取验证码...");
        Map<String, String> params = new HashMap<>();
        params.put("ac", "sendCode");
        params.put("mobile", phone);
        params.put("type", type);
        VolleyUtils.post("http://www.server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<CodeResponse>() {
            @Override
            public void loading() {
                dialog.show();
            }

            @Override
            public void succeed(CodeResponse response) {
                dialog.dismiss();
                // The countdown starts and the code is stored only in the success callback. A
                // failed request leaves the link clickable and any earlier code in place.
                startTask();
                RegisterActivity.this.code = response.getData().getCode();
            }

            @Override
            public void fail(int code) {
                dialog.dismiss();
            }
        }, CodeResponse.class);
    }

    // Counts down once per second until the code can be requested again
    private void startTask() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer's thread. The post-decrement passes the current value, so
                // the first tick, one second after start, shows 60s; the 60th tick shows 1s; and
                // the 61st passes 0, which ends the countdown.
                setCode(mCodeTime--);
            }
        };
        mTimer.schedule(mTask, 1000, 1000);
        // Blocks further code requests while this timer runs, so a second timer is not started
        // over the first.
        mTvGetCode.setClickable(false);
    }

    /**
     * Cancels and drops both the task and the timer, then re-enables the request link. The null
     * checks let it run when no countdown was ever started, as from onDestroy.
     */
    private void stopTask() {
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
            // The reset comes after stopTask, so the next successful request counts down from the
            // full time again.
            mCodeTime = SECURITY_CODE_TIME;
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both lengths must exceed 5, that is, six or more characters. For example, an
            // 11-digit phone with a 5-character code keeps Next disabled. The watcher is shared by
            // both fields, so it reads both of them rather than the edited Editable.
            if (mEtPhone.getText().length() > 5 && mEtCode.getText().length() > 5) {
                btnNext.setBackgroundResource(R.drawable.comm_button_shape_focus);
                btnNext.setClickable(true);
            } else {
                btnNext.setBackgroundResource(R.drawable.comm_button_shape_normal);
                btnNext.setClickable(false);
            }
        }
    };
}
