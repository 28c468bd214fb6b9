// Stand-in for the Baidu location SDK's result, which is not served from any registry here:
// LocationClient fills the fields with what Android knows.
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	String city;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
