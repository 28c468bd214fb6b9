/*
 * Collects a feedback message and posts it to the server. A text-change hook keeps a running
 * character count, touching the surrounding layout hides the keyboard, and the send button
 * validates the text with checkFeedback before sendFeedback posts it with the user id. The screen
 * closes only after the server reports success; on failure the text stays for another try.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
    @ViewById(R.id.tv_app_top_title)
    TextView mTvTitle;
    @ViewById(R.id.tv_app_top_text)
    TextView mTvSubmit;
    @ViewById(R.id.close_key_board)
    LinearLayout mCloseKeyBoard;
    @ViewById(R.id.et_suggestion)
    EditText mEtSuggestion;
    @ViewById(R.id.tv_index)
    TextView mTvIndex;

    // 意见反馈
    @Override
    protected void init() {
        mTvSubmit.setText("发送");
        mTvTitle.setText("意见反馈");
        // 输入框以外关闭输入框
        mCloseKeyBoard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 关闭输入法
                AndroidUtils.closeSoftKeyBoard(mEtSuggestion);
                // Returning false leaves the touch unconsumed, so views inside the layout still
                // receive it after the keyboard closes.
                return false;
            }
        });
    }

    @AfterTextChange(R.id.et_suggestion)
    void onAfterTextChange() {
        int currentInputCount = mEtSuggestion.getText().length();// 已输入字数
        // The 200 is only displayed in the counter; this method enforces no limit.
        mTvIndex.setText(currentInputCount + "/" + 200);// 显示已输入字数
    }

    @Click({R.id.ib_app_top_back, R.id.tv_app_top_text})
    void onClick(View v) {
        if (v.getId() == R.id.ib_app_top_back) {
            finish();// 返回
        } else if (v.getId() == R.id.tv_app_top_text) {
            String content = mEtSuggestion.getText().toString();
            if (checkFeedback(content)) {
                sendFeedback(content);// 发送服务端
            }
        }
    }

    /**
     * 反馈不能为空
     *
     * @param content
     * @return boolean
     */
    public static boolean checkFeedback(String content) {
        // Trimming makes whitespace-only text count as empty; the method is static and touches no
        // view of this screen, only showing a toast.
        if (content == null || TextUtils.isEmpty(content.trim())) {
            AndroidUtils.toast("意见反馈内容不能为空");
            return false;
        }
        return true;
    }

    /**
     * 反馈到服务器
     *
     * @param content void
     */
    private void sendFeedback(String content) {
        // The dialog is created up front and shown from the loading callback so both the success
        // and failure paths can dismiss it.
        final Dialog dialog = AppDialog.getLoadingDialog(this, "正在发送...");
        Map<String, String> param = new HashMap<String, String>();
        param.put("ac", "baseSuggestion");
        param.put("user_id", AppData.getUserId());
        param.put("content", content);
        VolleyUtils.post("http://www.shop-server.example/api/server.php", AppData.getParams(param),
                new VolleyCallBack<BaseResponse>() {
                    @Override
                    public void loading() {
                        dialog.show();
                    }

                    @Override
                    public void succeed(BaseResponse response) {
                        dialog.dismiss();
                        AndroidUtils.toast("反馈成功");
                        // Finishing here means the screen only closes once the server has accepted
                        // the feedback.
                        FeedbackActivity.this.finish();
                    }

                    @Override
                    public void fail(int code) {
                        // Only the dialog is dismissed, so the typed text and the screen remain
                        // for the user to send again.
                        dialog.dismiss();
                    }
                }, BaseResponse.class);
    }
}
