/*
 * Pairs the shared ConstantValues header with a ShipperBean body so parseToJson can send a
 * shipment listing as JSON. The header comes from the field initializer, so both constructors
 * carry it.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class ShipperPublishRequest extends BaseRequest {
    /**
     * getHeader exposes this field, not BaseRequest's private one, so setHeader here changes what
     * the JSON carries.
     */
    private RequestHeader header = ConstantValues.header;
    private ShipperBean body;

    public RequestHeader getHeader() {
        return header;
    }

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public ShipperPublishRequest() {
    }

    public ShipperPublishRequest(ShipperBean body) {
        this.body = body;
    }

    public ShipperBean getBody() {
        return body;
    }

    public void setBody(ShipperBean body) {
        this.body = body;
    }
}
