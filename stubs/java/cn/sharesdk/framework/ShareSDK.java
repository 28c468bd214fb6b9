// Stand-in for the ShareSDK framework, which is not served from any registry here: the share
// chooser of the OnekeyShare stand-in needs no set-up, so initSDK has nothing to do.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
