/*
 * Wraps a RecordListBean body with the shared ConstantValues header for JSON output. The
 * no-argument constructor leaves body null, so setBody must run first if the request needs a body.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class RecordListRequest extends BaseRequest{
	private RequestHeader header = ConstantValues.header;
	private RecordListBean body;
	
	public RequestHeader getHeader() {
		return header;
	}

	public void setHeader(RequestHeader header) {
		this.header = header;
	}

	public RecordListRequest() {
		
	}
	
	public RecordListRequest(RecordListBean body) {
		this.body = body;
	}

	public RecordListBean getBody() {
		return body;
	}

	public void setBody(RecordListBean body) {
		this.body = body;
	}

}
