/*
 * Lets the user confirm a phone change by entering an SMS code, then moves on to the new-phone
 * screen. The expected code comes from the intent extra "code", and a 60-second countdown starts
 * at once. Tapping the get-code text posts a sendCode request for the mobile of
 * MyApplication.user; on success the countdown restarts and the server's code replaces the
 * expected one. A Timer thread ticks once a second and hands the remaining count to setCode on the
 * UI thread, which stops the timer at zero and makes the get-code text clickable again. Next
 * succeeds only when the typed code equals the stored one.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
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
 * 修改手机号验证短信
 *
 */
@EActivity(R.layout.activity_modify_phone_verify)
public class ModifyPhoneVerifyActivity extends BaseActivity {

    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.tv_app_top_text)
    TextView mTvNext;

    @ViewById(R.id.tv_get_code)
    TextView mTvGetCode;

    @ViewById(R.id.et_code)
    ClearEditText mEtCode;

    /**
     * Countdown length in seconds. mCodeTime holds the next value to show and is reset to this
     * only when a countdown reaches zero.
     */
    private static final int SECURITY_CODE_TIME = 60;
    private int mCodeTime = SECURITY_CODE_TIME;
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Expected SMS code, taken first from the intent and then from each successful sendCode reply;
     * check compares the user's input against it.
     */
    private String code;

    @Override
    protected void init() {
        mTvTitle.setText("验证手机");
        mTvNext.setText("下一步");
        code = getIntent().getStringExtra("code");
        startTask();
    }

    @Click({R.id.ib_app_top_back, R.id.tv_app_top_text, R.id.tv_get_code})
    void click(View v) {
        switch (v.getId()) {
            case R.id.ib_app_top_back:
                finish();
                break;
            case R.id.tv_app_top_text:
                if (check()) {
                    ModifyNewPhoneActivity_.intent(this).start();
                    finish();
                }
                break;
            case R.id.tv_get_code:
                getCode();
                break;
        }
    }

    private boolean check() {
        String code = mEtCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            AndroidUtils.toast("请输入短信验证码");
            return false;
        }
        // A null expected code makes every input count as wrong, so the user has to request a code
        // first.
        if (this.code != null && this.code.equals(code)) {
            return true;
        } else {
            AndroidUtils.toast("您输入的验证码不正确");
            return false;
        }
    }

    private void getCode() {
        final Dialog dialog = AppDialog.getLoadingDialog(this, "获取验证码...");
        Map<String, String> params = new HashMap<>();
        params.put("ac", "sendCode");
        params.put("mobile", MyApplication.user.getMobile());
        params.put("type", "resetMobile");
        VolleyUtils.post("http://www.app-server.example/api/server.php", AppData.getParams(params), new VolleyCallBack<CodeResponse>() {
            @Override
            public void loading() {
                dialog.show();
            }

            @Override
            public void succeed(CodeResponse response) {
                dialog.dismiss();
                startTask();
                code = response.getData().getCode();
            }

            @Override
            public void fail(int code) {
                dialog.dismiss();
            }
        }, CodeResponse.class);
    }

    /**
     * Starts a fresh Timer whose first tick comes after one second. Because of the post-decrement,
     * ticks pass 60, 59 ... 1 and then 0, so the text shows 60s down to 1s before stopTask runs on
     * the zero tick. Making the get-code text unclickable stops a second request from being sent
     * while a countdown runs.
     */
    private void startTask() {
        mTimer = new Timer();
        mTask = new TimerTask() {

            @Override
            public void run() {
                setCode(mCodeTime--);
            }
        };
        mTimer.schedule(mTask, 1000, 1000);
        mTvGetCode.setClickable(false);
    }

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
        // Cancels the timer so no further ticks reach setCode after the activity is destroyed.
        stopTask();
    }

    /**
     * Runs on the UI thread because it is called from the Timer's background thread and it touches
     * views.
     */
    @UiThread
    void setCode(int num) {
        if (num > 0) {
            mTvGetCode.setText(num + "s");
        } else {
            stopTask();
            mCodeTime = SECURITY_CODE_TIME;
        }
    }
}
