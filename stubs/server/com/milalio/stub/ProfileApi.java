/*
 * Part of the stand-in backend server: the profile calls (the driver's record, avatar, name, sex,
 * region, phone, the two certifications) and the suggestions (complaints). Every call acts on the
 * driver whose token it carries. Images arrive as Base64 PNG text (line breaks allowed) and are
 * stored as new files the server serves.
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public class ProfileApi {

	public ProfileApi(StubServer server) {
		server.on("user/userInfo", this::userInfo);
		server.on("user/updateImage", this::updateImage);
		server.on("user/updateAddress", call -> update(call, "address", "请选择地区"));
		server.on("user/updateUsername", call -> update(call, "username", "请输入姓名"));
		server.on("user/updateSex", call -> update(call, "sex", "请选择性别"));
		server.on("user/updateMobile", this::updateMobile);
		server.on("user/certification", this::certification);
		server.on("user/verification", this::verification);
		server.on("complain/addcomplain", this::addComplain);
	}

	/** The driver's record as the app reads it (CustomerBean), without the password. */
	private Object userInfo(Call call) {
		return Call.customer(call.driver());
	}

	/** body: id, token, account, image (Base64 PNG). Answers the new image's path. */
	private Object updateImage(Call call) {
		JSONObject driver = call.driver();
		driver.put("avatarImage", saveImage(call, "image", "请选择头像图片"));
		return driver.getString("avatarImage");
	}

	/** Sets one field of the driver from the body field of the same name. */
	private Object update(Call call, String field, String msg) {
		JSONObject driver = call.driver();
		driver.put(field, call.need(field, msg));
		return null;
	}

	/** body: mobile; a malformed number is refused. */
	private Object updateMobile(Call call) {
		JSONObject driver = call.driver();
		String mobile = call.need("mobile", "请输入手机号");
		if (!mobile.matches("^1[3-8]\\d{9}$")) {
			throw new StubServer.Refused("手机号格式不正确");
		}
		driver.put("mobile", mobile);
		return null;
	}

	/**
	 * 资质认证. body (VerificationBean): realname, idcard, name (car brand), plate, idcardImage,
	 * drivingLicenceImage, vehicleImage, photo (the car's front). Marks the driver as submitted
	 * (authentication "1"); certification stays as it is until someone reviews it.
	 */
	private Object certification(Call call) {
		JSONObject driver = call.driver();
		String realname = call.need("realname", "用户姓名不能为空");
		String idcard = call.need("idcard", "身份证号不能为空");
		String carName = call.need("name", "车辆品牌不能为空");
		String plate = call.need("plate", "车牌号不能为空");
		String idcardImage = saveImage(call, "idcardImage", "请添加身份证图片");
		String vehicleImage = saveImage(call, "vehicleImage", "请添加行驶证图片");
		String drivingLicenceImage = saveImage(call, "drivingLicenceImage", "请添加驾照图片");
		String carImage = saveImage(call, "photo", "请添加车辆正面图片");
		driver.put("realname", realname);
		driver.put("idcard", idcard);
		driver.put("carName", carName);
		driver.put("plate", plate);
		driver.put("idcardImage", idcardImage);
		driver.put("vehicleImage", vehicleImage);
		driver.put("drivingLicenceImage", drivingLicenceImage);
		driver.put("carImage", carImage);
		driver.put("authentication", "1");
		return null;
	}

	/** 实名认证. body: realname, idcard, idcardImage. Marks the driver as submitted. */
	private Object verification(Call call) {
		JSONObject driver = call.driver();
		String realname = call.need("realname", "用户姓名不能为空");
		String idcard = call.need("idcard", "身份证号不能为空");
		String idcardImage = saveImage(call, "idcardImage", "请添加身份证图片");
		driver.put("realname", realname);
		driver.put("idcard", idcard);
		driver.put("idcardImage", idcardImage);
		driver.put("authentication", "1");
		return null;
	}

	/** body (ComplainBean): token, account, appealby, content, complainType. */
	private Object addComplain(Call call) {
		JSONObject driver = call.driver();
		JSONObject complaint = new JSONObject();
		complaint.put("id", call.store.nextId());
		complaint.put("appealby", driver.getString("id"));
		complaint.put("content", call.need("content", "请输入投诉内容"));
		complaint.put("complainType", call.body.getString("complainType"));
		complaint.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		call.store.table("complaints").add(complaint);
		return null;
	}

	/** Decodes the Base64 image in the body field, keeps it and returns its path. */
	private static String saveImage(Call call, String field, String msg) {
		byte[] png;
		try {
			png = Base64.getMimeDecoder().decode(call.need(field, msg));
		} catch (IllegalArgumentException e) {
			throw new StubServer.Refused("图片数据不正确");
		}
		if (png.length == 0) {
			throw new StubServer.Refused(msg);
		}
		return call.store.saveImage(png);
	}
}
