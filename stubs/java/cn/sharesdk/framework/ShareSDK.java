// Stand-in for the ShareSDK framework, which is not served from any registry here: initSDK only keeps the context.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context;
	}
}
