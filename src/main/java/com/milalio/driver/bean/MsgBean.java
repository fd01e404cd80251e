/*
 * Holds one message as three strings: a shipper id, the message text and its creation time.
 */
package com.milalio.driver.bean;

/**
 * 消息 (information/getListInformation 的 informationList)
 */
public class MsgBean {
	/**
	 * MsgAdapter does not display this; the bean only carries it.
	 */
	private String shipperId;
	private String content;
	private String createTime;

	public String getShipperId() {
		return shipperId;
	}

	public void setShipperId(String shipperId) {
		this.shipperId = shipperId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
