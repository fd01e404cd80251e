/*
 * Part of the stand-in backend server: the rescue calls. The driver's empty-truck publications
 * (carPublishes), the driver's messages (messages), the rescue requests (rescues) with this driver's
 * grab on them (grabs), and finishing an accepted order (grab status "1" → "3").
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RescueApi {

	private final Store store;

	public RescueApi(StubServer server) {
		store = server.store;
		server.on("carPublish/addCarPublish", this::addCarPublish);
		server.on("information/getListInformation", this::listInformation);
		server.on("shipperPublish/getRescueInfoById", this::rescueInfo);
		server.on("order/finishOrder", this::finishOrder);
	}

	/** body: EmptyCarBean (start, end, their coordinates, distance, createTime, mobile, effectiveDate, quotedPrice). */
	private Object addCarPublish(Call call) {
		JSONObject driver = call.driver();
		call.need("startAddress", "请选择起点");
		call.need("endAddress", "请选择终点");
		JSONObject publish = new JSONObject();
		publish.putAll(call.body);
		publish.remove("token");
		publish.remove("account");
		publish.put("id", store.nextId());
		publish.put("carUserId", driver.getString("id"));
		store.table("carPublishes").add(publish);
		return null;
	}

	/** body: page, pageSize. {"informationList": the driver's messages, newest first, paged, "total"}. */
	private Object listInformation(Call call) {
		JSONObject driver = call.driver();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject msg : store.table("messages")) {
			if (driver.getString("id").equals(msg.getString("driverId"))) {
				rows.add(msg);
			}
		}
		rows.sort(Comparator.comparing((JSONObject row) -> row.getString("createTime")).reversed());
		int size = call.body.getIntValue("pageSize");
		JSONObject data = new JSONObject();
		data.put("informationList", Call.page(rows, call.body.getIntValue("page"), size > 0 ? size : 10));
		data.put("total", rows.size());
		return data;
	}

	/**
	 * body: shipperId (a rescue id). {"publish": the rescue with its distance (km, start to end) and this driver's
	 * grabOrderStatus ("-1": none), orderId, preMoney and carryMoney (the driver's own offer)}.
	 */
	private Object rescueInfo(Call call) {
		JSONObject driver = call.driver();
		JSONObject rescue = store.find("rescues", "id", call.body.getString("shipperId"));
		if (rescue == null) {
			throw new StubServer.Refused("救援信息不存在");
		}
		JSONObject publish = new JSONObject();
		publish.putAll(rescue);
		publish.put("distance", String.valueOf(Math.round(SupplyApi.distanceKm(rescue.getDoubleValue("startLat"),
				rescue.getDoubleValue("startLng"), rescue.getDoubleValue("endLat"), rescue.getDoubleValue("endLng")))));
		publish.put("grabOrderStatus", "-1");
		JSONObject grab = call.grab(driver, rescue.getString("id"), "1");
		if (grab != null) {
			publish.put("grabOrderStatus", grab.getString("status"));
			publish.put("orderId", grab.getString("orderId"));
			publish.put("preMoney", grab.getString("preMoney"));
			publish.put("carryMoney", grab.getString("preMoney"));
		}
		JSONObject data = new JSONObject();
		data.put("publish", publish);
		return data;
	}

	/** body: orderId, publishId. Only an accepted order (status "1") of this driver can be finished. */
	private Object finishOrder(Call call) {
		JSONObject driver = call.driver();
		JSONObject grab = store.find("grabs", "orderId", call.body.getString("orderId"));
		if (grab == null || !driver.getString("id").equals(grab.getString("driverId"))) {
			throw new StubServer.Refused("订单不存在");
		}
		if ("0".equals(grab.getString("status"))) {
			throw new StubServer.Refused("货主尚未接受抢单，不能完成");
		}
		if (!"1".equals(grab.getString("status"))) {
			throw new StubServer.Refused("订单已完成");
		}
		grab.put("status", "3");
		return null;
	}
}
