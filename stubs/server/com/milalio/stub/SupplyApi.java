/*
 * Part of the stand-in backend server: the supply calls. The shippers' loads (table "loads", status "0" open,
 * "1" taken) listed by time or by distance from the driver, filtered, shown one by one, and the driver's
 * grab (offer with a price) on a load or a rescue (table "rescues"), kept in table "grabs".
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SupplyApi {

	private static final double EARTH_RADIUS_KM = 6371;

	public SupplyApi(StubServer server) {
		server.on("shipperPublish/getListShipper", this::getListShipper);
		server.on("shipperPublish/getShipperByWhere", this::getShipperByWhere);
		server.on("shipperPublish/getCarShipperById", this::getCarShipperById);
		server.on("grabOrder/grabOrder", this::grabOrder);
	}

	/** body: token, account, type ("0" newest first, "1" nearest start first from lat, lng), page, pageSize. */
	private Object getListShipper(Call call) {
		call.driver();
		List<JSONObject> rows = openLoads(call.store);
		rows.sort(Comparator.comparing((JSONObject row) -> row.getString("createTime")).reversed());
		if ("1".equals(call.body.getString("type"))) {
			if (call.body.getString("lat") == null || call.body.getString("lng") == null) {
				throw new StubServer.Refused("未获取到您的位置，无法按距离排序");
			}
			double lat = call.body.getDoubleValue("lat");
			double lng = call.body.getDoubleValue("lng");
			rows.sort(Comparator.comparingDouble((JSONObject row) -> distanceKm(lat, lng,
					row.getDoubleValue("startLat"), row.getDoubleValue("startLng"))));
		}
		int pageSize = call.body.getIntValue("pageSize");
		JSONObject data = new JSONObject(true);
		data.put("publishList", Call.page(rows, call.body.getIntValue("page"), pageSize > 0 ? pageSize : 10));
		data.put("total", rows.size());
		return data;
	}

	/** body: token, account, startAddress, endAddress (province + city), transportTime ("y-M-d" or ""). */
	private Object getShipperByWhere(Call call) {
		call.driver();
		String start = call.need("startAddress", "请选择出发地");
		String end = call.need("endAddress", "请选择目的地");
		String date = call.body.getString("transportTime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : openLoads(call.store)) {
			if (row.getString("startAddress").startsWith(start) && row.getString("endAddress").startsWith(end)
					&& (date == null || date.trim().isEmpty() || sameDay(date, row.getString("transportTime")))) {
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparing((JSONObject row) -> row.getString("createTime")).reversed());
		JSONObject data = new JSONObject(true);
		data.put("publishList", rows);
		data.put("total", rows.size());
		return data;
	}

	/** body: id (the load's id), account, token. {"publish": the load with this driver's grab on it (orderId, preMoney)}. */
	private Object getCarShipperById(Call call) {
		JSONObject driver = call.driver();
		JSONObject load = call.store.find("loads", "id", call.need("id", "货源获取失败，请返回重试!"));
		if (load == null) {
			throw new StubServer.Refused("该货源不存在");
		}
		JSONObject publish = new JSONObject();
		publish.putAll(load);
		JSONObject grab = call.grab(driver, load.getString("id"), "0");
		if (grab != null) {
			publish.put("orderId", grab.getString("orderId"));
			publish.put("preMoney", grab.getString("preMoney"));
		}
		JSONObject data = new JSONObject();
		data.put("publish", publish);
		return data;
	}

	/** body: userId, token, account, publishId (a load's or a rescue's id), lat, lng, preMoney. */
	private Object grabOrder(Call call) {
		JSONObject driver = call.driver();
		String publishId = call.need("publishId", "货源获取失败，请返回重试!");
		String preMoney = call.need("preMoney", "报价不能为空!");
		JSONObject publish = call.store.find("loads", "id", publishId);
		String isrescue = "0";
		if (publish == null) {
			publish = call.store.find("rescues", "id", publishId);
			isrescue = "1";
		}
		if (publish == null) {
			throw new StubServer.Refused("该货源不存在");
		}
		if ("0".equals(isrescue) && "1".equals(publish.getString("status"))) {
			throw new StubServer.Refused("该单已被其他司机承运");
		}
		if (call.grab(driver, publishId, isrescue) != null) {
			throw new StubServer.Refused("您已抢过该单，请勿重复抢单");
		}
		String id = call.store.nextId();
		JSONObject grab = new JSONObject(true);
		grab.put("id", id);
		grab.put("orderId", id);
		grab.put("driverId", driver.getString("id"));
		grab.put("pulishId", publishId);
		grab.put("isrescue", isrescue);
		grab.put("status", "0");
		grab.put("preMoney", preMoney);
		grab.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		call.store.table("grabs").add(grab);
		return null;
	}

	private static List<JSONObject> openLoads(Store store) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.table("loads")) {
			if ("0".equals(row.getString("status"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The same day, however the parts are padded ("2026-1-5" and "2026-01-05 08:00"). */
	private static boolean sameDay(String a, String b) {
		if (b == null) {
			return false;
		}
		String[] x = a.trim().split(" ")[0].split("-");
		String[] y = b.trim().split(" ")[0].split("-");
		if (x.length != 3 || y.length != 3) {
			return false;
		}
		for (int i = 0; i < 3; i++) {
			if (Integer.parseInt(x[i].trim()) != Integer.parseInt(y[i].trim())) {
				return false;
			}
		}
		return true;
	}

	/** Great-circle distance in km. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
