// Stand-in for the outside service SDK WeChat (open SDK): the WeChat app's answer to a request; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
