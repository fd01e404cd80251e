/*
 * Part of the stand-in backend server: the user calls (log in, register, reset the password). The SMS
 * gateway is stood in for by the console: a code "sent" to a phone is printed and kept in store.codes.
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

public class UserApi {

	private final SecureRandom random = new SecureRandom();

	public UserApi(StubServer server) {
		server.on("user/login", this::login);
		server.on("user/getRegistCode", call -> sendCode(call, false));
		server.on("user/register", this::register);
		server.on("user/getResetPwdCode", call -> sendCode(call, true));
		server.on("user/updatePwd", this::updatePwd);
	}

	/** body: account, password (MD5 as the app sends it), devicetoken, type. */
	private Object login(Call call) {
		String account = call.need("account", "手机号码不能为空");
		String password = call.need("password", "登录密码不能为空");
		JSONObject driver = call.store.find("drivers", "account", account);
		if (driver == null) {
			throw new StubServer.Refused("该手机号码未注册");
		}
		if (!password.equals(driver.getString("password"))) {
			throw new StubServer.Refused("密码错误");
		}
		driver.put("token", UUID.randomUUID().toString());
		return Call.customer(driver);
	}

	/** body: mobile, type. A reset code goes to known phones only. */
	private Object sendCode(Call call, boolean reset) {
		String mobile = call.need("mobile", "手机号码不能为空");
		if (reset && call.store.find("drivers", "account", mobile) == null) {
			throw new StubServer.Refused("该手机号码未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		call.store.codes.put(mobile, code);
		System.out.println("StubServer SMS to " + mobile + ": 验证码 " + code);
		return null;
	}

	/** body: account, password (MD5), code, type. */
	private Object register(Call call) {
		String account = call.need("account", "手机号码不能为空");
		String password = call.need("password", "登录密码不能为空");
		checkCode(call, account);
		if (call.store.find("drivers", "account", account) != null) {
			throw new StubServer.Refused("该手机号码已注册");
		}
		String id = call.store.nextId();
		JSONObject driver = new JSONObject();
		driver.put("id", id);
		driver.put("userid", id);
		driver.put("account", account);
		driver.put("password", password);
		driver.put("token", UUID.randomUUID().toString());
		driver.put("username", "");
		driver.put("realname", "");
		driver.put("sex", "0");
		driver.put("address", "");
		driver.put("mobile", account);
		driver.put("money", "0.00");
		// The points rules promise 100 points for registering.
		driver.put("points", "100");
		driver.put("status", "1");
		driver.put("certification", "0");
		driver.put("alipayAccount", "");
		driver.put("avatarImage", "");
		driver.put("idcard", "");
		call.store.table("drivers").add(driver);
		call.store.codes.remove(account);
		return Call.customer(driver);
	}

	/** body: password (new, MD5), mobile, code, type. */
	private Object updatePwd(Call call) {
		String mobile = call.need("mobile", "手机号码不能为空");
		String password = call.need("password", "新密码不能为空");
		JSONObject driver = call.store.find("drivers", "account", mobile);
		if (driver == null) {
			throw new StubServer.Refused("该手机号码未注册");
		}
		checkCode(call, mobile);
		driver.put("password", password);
		call.store.codes.remove(mobile);
		return null;
	}

	private static void checkCode(Call call, String phone) {
		String code = call.need("code", "请填写验证码");
		if (!code.equals(call.store.codes.get(phone))) {
			throw new StubServer.Refused("验证码错误");
		}
	}
}
