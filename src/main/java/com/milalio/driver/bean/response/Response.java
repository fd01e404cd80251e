/*
 * Models the server envelope as a Meta, holding status code and message, plus the payload held as
 * raw JSON text in data. The caller must parse data again into its own type.
 */
package com.milalio.driver.bean.response;

/**
 * 服务器返回: {"meta":{"statuscode":"100","msg":"..."},"data":...}
 * statuscode "100" 为成功; data 为对象或数组时以其JSON文本保存
 */
public class Response {
	private Meta meta;
	private String data;

	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public static class Meta {
		/**
		 * statuscode is a String, so success is tested with "100".equals(...), not as a number.
		 */
		private String statuscode;
		private String msg;

		public String getStatuscode() {
			return statuscode;
		}

		public void setStatuscode(String statuscode) {
			this.statuscode = statuscode;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}
}
