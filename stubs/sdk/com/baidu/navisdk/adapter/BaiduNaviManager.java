// Stand-in for the Baidu navigation SDK (plain): init answers the listener as the service does
// on success (initStart, onAuthResult(0, ...), initSuccess), on the main thread.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	/** ttsCallback: the app passes null. */
	public void init(Activity activity, String sdcardRootPath, String appFolderName,
			final NaviInitListener listener, Object ttsCallback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.initStart();
				listener.onAuthResult(0, "key校验成功");
				listener.initSuccess();
			}
		});
	}
}
