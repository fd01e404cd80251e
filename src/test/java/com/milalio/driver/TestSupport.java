package com.milalio.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.milalio.driver.bean.request.RequestHeader;
import com.milalio.driver.constant.ConstantValues;
import com.milalio.stub.StubServer;

import java.util.concurrent.Callable;

/** Shared by the tests: the stand-in server started in-process, and waiting for the app's callbacks. */
public final class TestSupport {

	public static final String DEMO_PHONE = "13800000000";
	public static final String DEMO_PASSWORD = "123456";

	private TestSupport() {
	}

	/** Starts the stand-in server on a free port and points the app's server setting at it. */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0);
		ConstantValues.SERVER_URL = server.url();
		return server;
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("condition not met within 10 s");
			}
			Thread.sleep(10);
		}
	}

	/** The state a log-in leaves: the demo driver with a fresh token on the server and in the app. */
	public static JSONObject logInDemo(StubServer server) {
		JSONObject driver = server.store.find("drivers", "account", DEMO_PHONE);
		driver.put("token", "test-token-" + System.nanoTime());
		ConstantValues.userId = driver.getString("userid");
		ConstantValues.account = driver.getString("account");
		ConstantValues.token = driver.getString("token");
		ConstantValues.header = new RequestHeader("1.0", ConstantValues.channel, "", ConstantValues.token,
				ConstantValues.account);
		return driver;
	}
}
