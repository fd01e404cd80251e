/*
 * Part of the stand-in backend server: one call, its request {"header":{...},"body":{...}} and the
 * driver its token names.
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class Call {

	public final Store store;
	public final JSONObject header;
	public final JSONObject body;

	public Call(Store store, String data) {
		this.store = store;
		JSONObject request = data == null ? null : JSON.parseObject(data);
		if (request == null) {
			throw new StubServer.Refused("102", "请求数据为空");
		}
		JSONObject h = request.getJSONObject("header");
		JSONObject b = request.getJSONObject("body");
		this.header = h == null ? new JSONObject() : h;
		this.body = b == null ? new JSONObject() : b;
	}

	/** A body field that must be there. */
	public String need(String field, String msg) {
		String value = body.getString(field);
		if (value == null || value.trim().isEmpty()) {
			throw new StubServer.Refused(msg);
		}
		return value.trim();
	}

	/** The driver whose token the call carries (in the body or the header). */
	public JSONObject driver() {
		String token = body.getString("token");
		if (token == null || token.isEmpty()) {
			token = header.getString("token");
		}
		JSONObject driver = token == null || token.isEmpty() ? null : store.find("drivers", "token", token);
		if (driver == null) {
			throw new StubServer.Refused("103", "登录已失效，请重新登录");
		}
		return driver;
	}

	/** This driver's grab (table "grabs") on the publish, a load (isrescue "0") or a rescue ("1"), or null. */
	public JSONObject grab(JSONObject driver, String publishId, String isrescue) {
		for (JSONObject grab : store.table("grabs")) {
			if (driver.getString("id").equals(grab.getString("driverId")) && isrescue.equals(grab.getString("isrescue"))
					&& publishId.equals(grab.getString("pulishId"))) {
				return grab;
			}
		}
		return null;
	}

	/** The driver's record as the app reads it (CustomerBean), without the password. */
	public static JSONObject customer(JSONObject driver) {
		JSONObject customer = (JSONObject) driver.clone();
		customer.remove("password");
		return customer;
	}

	/** Page number page (from 1) of rows, size rows a page. */
	public static JSONArray page(List<JSONObject> rows, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = (Math.max(page, 1) - 1) * size; i < rows.size() && out.size() < size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}
}
