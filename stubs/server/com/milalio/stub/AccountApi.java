/*
 * Part of the stand-in backend server: the account calls (balance, income and expense records,
 * withdrawals to Alipay or a bank card, the Alipay account, bank cards, points). The balance is the
 * driver's "money"; the records are the table incomes (tradeType "0" income, "1" expense), the cards
 * the table cards, each row with the driverId it belongs to.
 */
package com.milalio.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AccountApi {

	public AccountApi(StubServer server) {
		server.on("user/getUserAccount", this::getUserAccount);
		server.on("income/list", this::incomeList);
		server.on("withdraw/withdraw", this::withdraw);
		server.on("user/bindAlipay", this::bindAlipay);
		server.on("user/unBindAlipay", this::unBindAlipay);
		server.on("bankCard/list", this::cardList);
		server.on("bankCard/addBankcard", this::addBankcard);
		server.on("user/getUserPoints", this::getUserPoints);
	}

	/** data: money (the balance), inmoney and outmoney (the sums of the driver's records). */
	private Object getUserAccount(Call call) {
		JSONObject driver = call.driver();
		BigDecimal in = BigDecimal.ZERO;
		BigDecimal out = BigDecimal.ZERO;
		for (JSONObject record : records(call, driver)) {
			if ("0".equals(record.getString("tradeType"))) {
				in = in.add(record.getBigDecimal("money"));
			} else {
				out = out.add(record.getBigDecimal("money"));
			}
		}
		JSONObject account = new JSONObject();
		account.put("money", driver.getString("money"));
		account.put("inmoney", money(in));
		account.put("outmoney", money(out));
		return account;
	}

	/** body: page, pageSize. data: total and incomeList, newest first; no incomeList past the last page. */
	private Object incomeList(Call call) {
		List<JSONObject> records = records(call, call.driver());
		int size = call.body.getIntValue("pageSize") > 0 ? call.body.getIntValue("pageSize") : 10;
		JSONArray page = Call.page(records, call.body.getIntValue("page"), size);
		JSONObject result = new JSONObject();
		result.put("total", records.size());
		result.put("incomeList", page.isEmpty() ? null : page);
		return result;
	}

	/** body: money, type ("0" Alipay: target the bound account; "1" card: target a card id). */
	private Object withdraw(Call call) {
		JSONObject driver = call.driver();
		BigDecimal amount;
		try {
			amount = new BigDecimal(call.need("money", "提现金额不能为空"));
		} catch (NumberFormatException e) {
			throw new StubServer.Refused("提现金额格式不正确");
		}
		if (amount.signum() <= 0) {
			throw new StubServer.Refused("提现金额必须大于0");
		}
		String type = call.body.getString("type");
		String target = call.need("target", "0".equals(type) ? "支付宝账户不能为空" : "请选择银行卡");
		if ("0".equals(type)) {
			if (!target.equals(driver.getString("alipayAccount"))) {
				throw new StubServer.Refused("请先绑定该支付宝账户");
			}
		} else if ("1".equals(type)) {
			JSONObject card = call.store.find("cards", "id", target);
			if (card == null || !driver.getString("id").equals(card.getString("driverId"))) {
				throw new StubServer.Refused("银行卡不存在");
			}
		} else {
			throw new StubServer.Refused("提现方式不正确");
		}
		BigDecimal balance = new BigDecimal(driver.getString("money"));
		if (amount.compareTo(balance) > 0) {
			throw new StubServer.Refused("账户余额不足，可提现金额为" + money(balance) + "元");
		}
		driver.put("money", money(balance.subtract(amount)));
		JSONObject record = new JSONObject();
		record.put("id", call.store.nextId());
		record.put("driverId", driver.getString("id"));
		record.put("tradeType", "1");
		record.put("money", money(amount));
		record.put("tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		record.put("withdrawType", type);
		record.put("target", target);
		call.store.table("incomes").add(record);
		JSONObject result = new JSONObject();
		result.put("money", driver.getString("money"));
		return result;
	}

	/** body: alipayAccount. */
	private Object bindAlipay(Call call) {
		JSONObject driver = call.driver();
		driver.put("alipayAccount", call.need("alipayAccount", "支付宝账户不能为空"));
		return null;
	}

	private Object unBindAlipay(Call call) {
		JSONObject driver = call.driver();
		String bound = driver.getString("alipayAccount");
		if (bound == null || bound.isEmpty()) {
			throw new StubServer.Refused("尚未绑定支付宝账户");
		}
		driver.put("alipayAccount", "");
		return null;
	}

	/** data: the driver's cards, an array of {id, bankName, bankAccount, realName}. */
	private Object cardList(Call call) {
		String driverId = call.driver().getString("id");
		JSONArray cards = new JSONArray();
		for (JSONObject card : call.store.table("cards")) {
			if (driverId.equals(card.getString("driverId"))) {
				cards.add(card);
			}
		}
		return cards;
	}

	/** body: realName, bankName, cardNum. data: the new card. */
	private Object addBankcard(Call call) {
		JSONObject driver = call.driver();
		JSONObject card = new JSONObject();
		card.put("realName", call.need("realName", "姓名不能为空"));
		card.put("bankName", call.need("bankName", "银行名称不能为空"));
		card.put("bankAccount", call.need("cardNum", "卡号不能为空"));
		card.put("id", call.store.nextId());
		card.put("driverId", driver.getString("id"));
		call.store.table("cards").add(card);
		return card;
	}

	/** data: the driver's customer record (CustomerBean, points included), without the password. */
	private Object getUserPoints(Call call) {
		return Call.customer(call.driver());
	}

	/** The driver's income and expense records, newest first. */
	private static List<JSONObject> records(Call call, JSONObject driver) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (JSONObject record : call.store.table("incomes")) {
			if (driver.getString("id").equals(record.getString("driverId"))) {
				records.add(0, record);
			}
		}
		Collections.sort(records, (a, b) -> b.getString("tradeTime").compareTo(a.getString("tradeTime")));
		return records;
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
