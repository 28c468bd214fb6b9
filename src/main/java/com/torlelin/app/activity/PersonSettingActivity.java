/*
 * A settings menu that opens the address manager, profile, system settings and feedback screens,
 * each only when AppData.isLogin(this) returns true; the back button closes it.
 */
package com.torlelin.app.activity;

import android.view.View;
import android.widget.TextView;

import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.base.BaseActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 个人设置界面
 */
@EActivity(R.layout.activity_person_setting)
public class PersonSettingActivity extends BaseActivity {
    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;

    @Override
    protected void init() {
        mTvTitle.setText("个人设置");
    }

    /**
     * Every row except back is guarded by AppData.isLogin. When it returns false, nothing is
     * started here, and any handling of a signed-out user is left to that check.
     */
    @Click({R.id.ib_app_top_back, R.id.rl_person_data, R.id.rl_person_address,
            R.id.rl_person_system_setting, R.id.rl_feedback})
    void click(View v) {
        switch (v.getId()) {
            case R.id.rl_person_address:
                if (AppData.isLogin(this)) {
                    AddressManagerActivity_.intent(this).start();
                }
                break;
            case R.id.rl_person_data:
                if (AppData.isLogin(this)) {
                    PersonDataActivity_.intent(this).start();
                }
                break;
            case R.id.rl_person_system_setting:
                if (AppData.isLogin(this)) {
                    SystemSettingActivity_.intent(this).start();
                }
                break;
            case R.id.rl_feedback:
                if (AppData.isLogin(this)) {
                    FeedbackActivity_.intent(this).start();
                }
                break;
            case R.id.ib_app_top_back:
                finish();
                break;
        }
    }
}
