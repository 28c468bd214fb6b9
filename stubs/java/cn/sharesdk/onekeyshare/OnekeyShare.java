// Stand-in for ShareSDK's OnekeyShare module, which is not served from any registry here:
// show() opens Android's own share chooser with the title, the text and the link.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {

	private String title;
	private String text;
	private String url;

	public void disableSSOWhenAuthorize() {
		// no single sign-on here: nothing to disable
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		// the chooser has no place for a title link
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		// plain text share: no image
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		// the chooser has no place for a comment
	}

	public void setSite(String site) {
		// the chooser has no place for a site name
	}

	public void setSiteUrl(String siteUrl) {
		// the chooser has no place for a site link
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
