/*
 * Opens the ShareSDK one-key share screen for the given content. Each call initialises the SDK
 * with the context and builds a new OnekeyShare with SSO disabled during authorisation. It copies
 * each non-empty argument onto the OnekeyShare and then shows the dialog.
 */
package com.library.platform.sharesdk;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareSDKPlatform {

	public static void showShare(Context context, String title, String titleUrl, String text, String imagePath,
			String url, String comment, String site, String siteUrl) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// title标题
		if (!TextUtils.isEmpty(title))
			oks.setTitle(title);
		// titleUrl是标题的网络链接
		if (!TextUtils.isEmpty(titleUrl))
			oks.setTitleUrl(titleUrl);
		// text是分享文本
		if (!TextUtils.isEmpty(text))
			oks.setText(text);
		// imagePath是图片的本地路径
		if (!TextUtils.isEmpty(imagePath))
			oks.setImagePath(imagePath);
		// url是分享的链接
		if (!TextUtils.isEmpty(url))
			oks.setUrl(url);
		// comment是我对这条分享的评论
		if (!TextUtils.isEmpty(comment))
			oks.setComment(comment);
		// site是分享此内容的网站名称
		if (!TextUtils.isEmpty(site))
			oks.setSite(site);
		// siteUrl是分享此内容的网站地址
		if (!TextUtils.isEmpty(siteUrl))
			oks.setSiteUrl(siteUrl);

		// 启动分享GUI
		oks.show(context);
	}
}
