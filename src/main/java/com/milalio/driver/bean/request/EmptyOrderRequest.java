/*
 * Pairs the shared ConstantValues header with a SelectOrderBean body for conversion to JSON
 * through parseToJson. The header comes from the field initializer, so both constructors carry it,
 * and setHeader can replace it on one instance.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class EmptyOrderRequest extends BaseRequest {
    /**
     * This field, not BaseRequest's private one, is what getHeader exposes to the JSON output.
     */
    private RequestHeader header = ConstantValues.header;
    private SelectOrderBean body;

    public RequestHeader getHeader() {
        return header;
    }

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public EmptyOrderRequest() {
    }

    public EmptyOrderRequest(SelectOrderBean body) {
        this.body = body;
    }

    public SelectOrderBean getBody() {
        return body;
    }

    public void setBody(SelectOrderBean body) {
        this.body = body;
    }
}
