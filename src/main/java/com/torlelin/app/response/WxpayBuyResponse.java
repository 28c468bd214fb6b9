/*
 * Response whose data is a WxPayData holding the payment fields appid, partnerId, prepayid,
 * nonceStr, timeStamp, packagevalue, sign and pay_id. All are read-only strings; even timeStamp is
 * passed on as received, with no numeric conversion.
 */
package com.torlelin.app.response;

import com.library.utils.http.BaseResponse;

/**
 * Carries its payload in data, typed as WxPayData, on top of BaseResponse.
 */
public class WxpayBuyResponse extends BaseResponse {

	private WxPayData data;

	public WxPayData getData() {
		return data;
	}

	public static class WxPayData {
		private String appid;
		private String timeStamp;
		private String partnerId;
		private String nonceStr;
		private String prepayid;
		private String packagevalue;
		private String sign;
		private String pay_id;

		public String getAppid() {
			return appid;
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public String getPartnerId() {
			return partnerId;
		}

		public String getNonceStr() {
			return nonceStr;
		}

		public String getPrepayid() {
			return prepayid;
		}

		public String getPackagevalue() {
			return packagevalue;
		}

		public String getSign() {
			return sign;
		}

		public String getPay_id() {
			return pay_id;
		}
	}
}
