/*
 * Part of the stand-in backend server: the record calls. The driver's grabs (table grabs) joined with
 * their loads or rescues; the driver's empty-truck publications (carPublishes) with the shippers who
 * asked for them (carPublishAsks). A publication's state is its chosen order's grab: confirmOrder
 * picks an ask and opens a grab row (status "1", "carPublish":"1", id == the ask's orderId) that
 * order/finishOrder moves on like any other grab; such rows stay out of the grab records.
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RecordApi {

	private final Store store;

	public RecordApi(StubServer server) {
		store = server.store;
		server.on("grabOrder/list", this::grabList);
		server.on("carPublish/list", this::publishList);
		server.on("carPublish/getPublishById", this::publishById);
		server.on("order/confirmOrder", this::confirmOrder);
		server.on("carPublish/delCarPublishById", this::delPublish);
	}

	/** type "0": unfinished grabs (status 0, 1, 2), "1": finished (status 3); newest first, paged. */
	private Object grabList(Call call) {
		JSONObject driver = call.driver();
		boolean finished = "1".equals(call.body.getString("type"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject grab : store.table("grabs")) {
			if (driver.getString("id").equals(grab.getString("driverId")) && !"1".equals(grab.getString("carPublish"))
					&& finished == "3".equals(grab.getString("status"))) {
				JSONObject row = new JSONObject();
				row.put("id", grab.getString("id"));
				row.put("orderId", grab.getString("orderId"));
				row.put("pulishId", grab.getString("pulishId"));
				row.put("status", grab.getString("status"));
				row.put("isrescue", grab.getString("isrescue"));
				row.put("createTime", grab.getString("createTime"));
				JSONObject publish = store.find("1".equals(grab.getString("isrescue")) ? "rescues" : "loads", "id",
						grab.getString("pulishId"));
				if (publish != null) {
					row.put("username", publish.getString("username"));
					row.put("avatar", publish.getString("avatarImage"));
					row.put("startAddress", publish.getString("startAddress"));
					row.put("endAddress", publish.getString("endAddress"));
					row.put("isgenereation", publish.getString("isgeneration"));
				}
				rows.add(row);
			}
		}
		JSONObject data = new JSONObject();
		data.put("total", rows.size());
		data.put("grabOrderList", page(call, rows));
		return data;
	}

	/** type "0": publications not complete (grabStatus 0, 1, 2), "1": complete (3); newest first, paged. */
	private Object publishList(Call call) {
		JSONObject driver = call.driver();
		boolean complete = "1".equals(call.body.getString("type"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject publish : store.table("carPublishes")) {
			if (driver.getString("id").equals(publish.getString("carUserId"))) {
				JSONObject record = record(publish);
				if (complete == "3".equals(record.getString("grabStatus"))) {
					rows.add(record);
				}
			}
		}
		JSONObject data = new JSONObject();
		data.put("total", rows.size());
		data.put("publishList", page(call, rows));
		return data;
	}

	/** {"publish": the record, "orderList": the asks, or only the chosen one once an order is confirmed}. */
	private Object publishById(Call call) {
		JSONObject publish = ownPublish(call, call.body.getString("id"));
		List<JSONObject> asks = new ArrayList<JSONObject>();
		for (JSONObject ask : store.table("carPublishAsks")) {
			if (publish.getString("id").equals(ask.getString("publishId"))
					&& (publish.getString("orderId") == null || publish.getString("orderId").equals(ask.getString("orderId")))) {
				asks.add(ask);
			}
		}
		JSONObject data = new JSONObject();
		data.put("publish", record(publish));
		data.put("orderList", asks);
		return data;
	}

	private Object confirmOrder(Call call) {
		JSONObject driver = call.driver();
		JSONObject publish = ownPublish(call, call.body.getString("publishId"));
		if (publish.getString("orderId") != null) {
			throw new StubServer.Refused("该发布已选定货主");
		}
		String orderId = call.need("orderId", "请选择货主");
		JSONObject ask = store.find("carPublishAsks", "orderId", orderId);
		if (ask == null || !publish.getString("id").equals(ask.getString("publishId"))) {
			throw new StubServer.Refused("货主订单不存在");
		}
		publish.put("orderId", orderId);
		JSONObject grab = new JSONObject();
		grab.put("id", orderId);
		grab.put("orderId", orderId);
		grab.put("driverId", driver.getString("id"));
		grab.put("pulishId", publish.getString("id"));
		grab.put("isrescue", "0");
		grab.put("carPublish", "1");
		grab.put("status", "1");
		grab.put("preMoney", ask.getString("preMoney"));
		grab.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		store.table("grabs").add(grab);
		return null;
	}

	/** Cancels a publication that is not done yet (and its confirmed order). */
	private Object delPublish(Call call) {
		JSONObject publish = ownPublish(call, call.body.getString("publishId"));
		JSONObject grab = store.find("grabs", "id", publish.getString("orderId"));
		if (grab != null && ("2".equals(grab.getString("status")) || "3".equals(grab.getString("status")))) {
			throw new StubServer.Refused("运单已完成，不能取消");
		}
		store.table("grabs").remove(grab);
		store.table("carPublishes").remove(publish);
		return null;
	}

	/** The publication with this id if the calling driver published it. */
	private JSONObject ownPublish(Call call, String id) {
		JSONObject publish = store.find("carPublishes", "id", id);
		if (publish == null || !call.driver().getString("id").equals(publish.getString("carUserId"))) {
			throw new StubServer.Refused("空车信息不存在");
		}
		return publish;
	}

	/** A publication as the app reads it (ReleaseRecordBean), with its chosen shipper once there is one. */
	private JSONObject record(JSONObject publish) {
		JSONObject record = new JSONObject();
		record.put("id", publish.getString("id"));
		record.put("startAddress", publish.getString("startAddress"));
		record.put("endAddress", publish.getString("endAddress"));
		record.put("createTime", publish.getString("createTime"));
		record.put("grabStatus", "0");
		JSONObject grab = store.find("grabs", "id", publish.getString("orderId"));
		if (grab != null) {
			JSONObject ask = store.find("carPublishAsks", "orderId", grab.getString("id"));
			record.put("grabStatus", grab.getString("status"));
			record.put("orderId", grab.getString("id"));
			record.put("username", ask.getString("username"));
			record.put("avatar_image", ask.getString("avatar_image"));
			record.put("carryMoney", ask.getString("preMoney"));
		}
		return record;
	}

	/** Newest first, then the body's page (from 1) of pageSize rows. */
	private static Object page(Call call, List<JSONObject> rows) {
		rows.sort(Comparator.comparing((JSONObject row) -> String.valueOf(row.getString("createTime"))).reversed());
		int size = call.body.getIntValue("pageSize");
		return Call.page(rows, call.body.getIntValue("page"), size > 0 ? size : 10);
	}
}
