/*
 * Holds one shipment listing posted by a shipper: shipper id and mobile, route endpoints and
 * distance, two times, car type and amount, followed by option flags and cash-on-delivery details.
 * Every field, flags and money included, is a String stored exactly as set. Nothing is parsed,
 * validated or defaulted, so formats and flag values are whatever the sender and receiver agree
 * on. ShipperPublishRequest carries an instance as its body, so renaming a property here changes
 * the JSON that request sends.
 */
package com.milalio.driver.bean.request;

public class ShipperBean {
    private String shipperId;
    private String mobile;
    private String startAddress;
    private String endAddress;
    /**
     * A string, so any unit or formatting is carried as given; nothing here works it out from the
     * two addresses.
     */
    private String distance;
    /**
     * transportTime and validTime are kept separately and neither is parsed, so nothing checks
     * their order or format.
     */
    private String transportTime;
    private String validTime;
    private String carType;
    /**
     * Kept as a String, so no rounding, currency handling or numeric check happens here.
     */
    private String amount;
    /**
     * None of the flag strings below has an enforced value set, and an unset flag stays null
     * rather than meaning no.
     */
    private String isnormal;  /*不带挂*/
    private String ispickCar;  /*是否需要记车*/
    private String vehicle;   /*车辆*/
    private String isTransportMoney; /*是否需要代收货款*/
    /**
     * Stored independently of isTransportMoney; nothing clears or checks it when that flag says
     * collection isn't needed.
     */
    private String carryMoney;  /*需要代收的货款*/
    private String note;    /*备注*/
    private String isgeneration; /*是否发票*/
    private String isrescue; /*是否需要救援*/

    public String getShipperId() {
        return shipperId;
    }

    public void setShipperId(String shipperId) {
        this.shipperId = shipperId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTransportTime() {
        return transportTime;
    }

    public void setTransportTime(String transportTime) {
        this.transportTime = transportTime;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIsnormal() {
        return isnormal;
    }

    public void setIsnormal(String isnormal) {
        this.isnormal = isnormal;
    }

    public String getIspickCar() {
        return ispickCar;
    }

    public void setIspickCar(String ispickCar) {
        this.ispickCar = ispickCar;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getIsTransportMoney() {
        return isTransportMoney;
    }

    public void setIsTransportMoney(String isTransportMoney) {
        this.isTransportMoney = isTransportMoney;
    }

    public String getCarryMoney() {
        return carryMoney;
    }

    public void setCarryMoney(String carryMoney) {
        this.carryMoney = carryMoney;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIsgeneration() {
        return isgeneration;
    }

    public void setIsgeneration(String isgeneration) {
        this.isgeneration = isgeneration;
    }

    public String getIsrescue() {
        return isrescue;
    }

    public void setIsrescue(String isrescue) {
        this.isrescue = isrescue;
    }
}
