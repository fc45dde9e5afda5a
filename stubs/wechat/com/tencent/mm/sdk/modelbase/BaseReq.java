// Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served): base of the requests sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
