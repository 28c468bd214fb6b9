/*
 * Shows the page named by the "url" extra and copies each page's title into the title bar.
 */
package com.torlelin.app.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torlelin.app.R;
import com.torlelin.app.base.BaseActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 网页
 */
@EActivity(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity {
	@ViewById(R.id.tv_app_top_title)
	TextView mTvTitle;
	@ViewById(R.id.web_view)
	WebView webView;

	@Override
	protected void init() {
		// A plain WebViewClient keeps followed links inside this WebView instead of an external
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				mTvTitle.setText(title);
			}
		});
		// Loaded only after both clients are set, so the first page already gets in-view
		// navigation and title updates.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Click(R.id.ib_app_top_back)
	void back() {
		finish();
	}
}
