/*
 * Binds a card or voucher to the current user by posting the entered code and password with the
 * user id, then returns RESULT_ADD_OK and closes on success.
 */
package com.torlelin.app.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.library.utils.AndroidUtils;
import com.library.utils.http.VolleyCallBack;
import com.library.utils.http.VolleyUtils;
import com.torlelin.app.R;
import com.torlelin.app.app.AppData;
import com.torlelin.app.app.AppDialog;
import com.torlelin.app.base.BaseActivity;
import com.torlelin.app.response.CardAddResponse;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_card_add)
public class CardAddActivity extends BaseActivity {
	/**
	 * Result code the caller receives after a successful bind.
	 */
	public static final int RESULT_ADD_OK = 10;
	@ViewById(R.id.tv_app_top_title)
	TextView mTvTitle;
	@ViewById(R.id.card_num)
	EditText cardNum;
	@ViewById(R.id.card_pw)
	EditText cardPw;

	@Override
	protected void init() {
		mTvTitle.setText("添加新卡券");
	}

	@Click({ R.id.ib_app_top_back, R.id.card_btn })
	void click(View view) {
		switch (view.getId()) {
		case R.id.ib_app_top_back:
			this.finish();
			break;
		case R.id.card_btn:
			addCard();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends both fields as typed with no empty check before posting; the loading dialog shows
	 * while the request runs.
	 */
	private void addCard() {
		final Dialog dialog = AppDialog.getLoadingDialog(this, "添加卡券中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("ac", "bindCard");
		params.put("user_id", AppData.getUserId());
		params.put("code", cardNum.getText().toString());
		params.put("password", cardPw.getText().toString());
		VolleyUtils.post("https://www.shop.example/api/server.php", AppData.getParams(params), new VolleyCallBack<CardAddResponse>() {
			@Override
			public void loading() {
				dialog.show();
			}

			@Override
			public void succeed(CardAddResponse response) {
				dialog.dismiss();
				AndroidUtils.toast("添加成功");
				// Set before finish so the caller receives it as this activity's result.
				setResult(RESULT_ADD_OK);
				finish();
			}

			@Override
			public void fail(int errno) {
				// Failure only closes the dialog, leaving the entered code and password for
				// another try.
				dialog.dismiss();
			}
		}, CardAddResponse.class);

	}
}
