/*
 * Edits one text value and hands it back to the caller. The caller supplies the title, the
 * starting text and a code; the code chooses the extra key ("name" or "address") for the result
 * and is also returned as the result code. Saving empty text shows a message and keeps the screen
 * open.
 */
package com.torlelin.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.StringUtils;
import com.torlelin.app.R;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.widget.ClearEditText;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_edit)
public class EditActivity extends BaseActivity {
    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.tv_app_top_text)
    TextView mTvText;
    @ViewById(R.id.tv_et)
    ClearEditText mEtData;
    // 回传参数
    public static final int RESULT_UPDATE_NAME = 0X0A;
    public static final int RESULT_UPDATE_ADDRESS = 0X14;
    private int resultCode;

    // 修改信息
    @Override
    protected void init() {
        mTvText.setText("完成");
        // 获取传入参数
        String title = getIntent().getStringExtra("title");
        // Defaults to 0 when the extra is absent, which matches neither result constant.
        resultCode = getIntent().getIntExtra("code", 0x00);
        String data = getIntent().getStringExtra("data");
        // 初始化控件
        mTvTitle.setText(StringUtils.getNotNullStr(title));
        // 判断数据是否为空
        if (!TextUtils.isEmpty(data)) {
            // 初始化数据
            mEtData.setText(data);
            // 设置光标位置
            mEtData.setSelection(data.length());
        }
    }

    /**
     * The back button skips straight to finish, so no result is set for it.
     */
    @Click({R.id.ib_app_top_back, R.id.tv_app_top_text})
    void click(View v) {
        if (v.getId() == R.id.tv_app_top_text) {
            // 获取值
            String data = mEtData.getText().toString();
            // 判断数据是否为空
            if (TextUtils.isEmpty(data)) {
                // When the code is neither constant no message appears, but the screen still stays
                // open.
                if (resultCode == RESULT_UPDATE_NAME) {
                    AndroidUtils.toast("姓名不能为空");
                }
                if (resultCode == RESULT_UPDATE_ADDRESS) {
                    AndroidUtils.toast("地址不能为空");
                }
                return;
            } else {
                Intent intent = new Intent();
                if (resultCode == RESULT_UPDATE_NAME) {
                    intent.putExtra("name", data);
                }
                if (resultCode == RESULT_UPDATE_ADDRESS) {
                    intent.putExtra("address", data);
                }
                // A code matching neither constant is still returned, with an intent that carries
                // no extras.
                setResult(resultCode, intent);
            }
        }
        finish();
    }
}
