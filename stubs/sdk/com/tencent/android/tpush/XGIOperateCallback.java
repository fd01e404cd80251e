// Stand-in for the XG (Tencent) push SDK: the answer to an XGPushManager call.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
