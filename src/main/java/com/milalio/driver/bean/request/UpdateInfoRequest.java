/*
 * Wraps a UserInfoBean body with the shared ConstantValues header for JSON output through
 * parseToJson. The field initializer sets the header, so both constructors include it.
 */
package com.milalio.driver.bean.request;

import com.milalio.driver.constant.ConstantValues;

public class UpdateInfoRequest extends BaseRequest{
    /**
     * Refers to the shared header object, so changes made to that object reach every request built
     * from it.
     */
    private RequestHeader header=ConstantValues.header;
    private UserInfoBean body;

    public RequestHeader getHeader() {
        return header;
    }

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public UpdateInfoRequest() {
    }

    public UpdateInfoRequest(UserInfoBean body) {
        this.body = body;
    }

    public UserInfoBean getBody() {
        return body;
    }

    public void setBody(UserInfoBean body) {
        this.body = body;
    }
}
