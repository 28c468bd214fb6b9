// Stand-in for the old WeChat SDK's answer base, which is not served from any registry here.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
}
