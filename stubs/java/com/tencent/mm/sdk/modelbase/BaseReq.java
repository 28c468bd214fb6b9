// Stand-in for the old WeChat SDK's request base, which is not served from any registry here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
