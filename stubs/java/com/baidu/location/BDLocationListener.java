// Stand-in for the Baidu location SDK's listener, which is not served from any registry here.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
