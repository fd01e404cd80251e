/*
 * Carries one entry of a grab list: start and end addresses, creation time, user name, avatar,
 * status, two flag values and three separate identifiers. Every value is a string stored exactly
 * as set, so any number, time or flag format is whatever the code filling it supplies. With only
 * the implicit no-argument constructor, instances start with every field null and are filled one
 * setter at a time.
 */
package com.milalio.driver.bean;

public class GrabListBean {
    private String startAddress;
    /**
     * The three identifiers (id, orderId, pulishId) are independent strings; nothing here checks
     * that they agree or refer to one record.
     */
    private String id;
    private String createTime;
    private String username;
    /**
     * A free string: no set of allowed status values is enforced, so callers must compare against
     * whatever values the source sends.
     */
    private String status;
    /**
     * Both flags are strings rather than booleans, so any value supplied is kept verbatim and an
     * unset flag stays null, not false.
     */
    private String isrescue;
    private String isgenereation;
    private String endAddress;
    private String avatar;
    private String orderId;    /*货主选择运单接单人的单号*/
    private String pulishId;
    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsrescue() {
        return isrescue;
    }

    public void setIsrescue(String isrescue) {
        this.isrescue = isrescue;
    }

    public String getIsgenereation() {
        return isgenereation;
    }

    public void setIsgenereation(String isgenereation) {
        this.isgenereation = isgenereation;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPulishId() {
        return pulishId;
    }

    public void setPulishId(String pulishId) {
        this.pulishId = pulishId;
    }
}
