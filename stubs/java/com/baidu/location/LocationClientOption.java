// Stand-in for the Baidu location SDK's options, which is not served from any registry here.
package com.baidu.location;

public class LocationClientOption {

	boolean isNeedAddress;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setPriority(int priority) {
		// the newest fix of any provider is used, whatever the priority
	}
}
