// Stand-in for the old WeChat SDK's pay request, which is not served from any registry here.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	public String appId;
	public String timeStamp;
	public String partnerId;
	public String nonceStr;
	public String prepayId;
	public String packageValue;
	public String sign;
}
