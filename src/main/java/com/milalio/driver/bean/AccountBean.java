/*
 * Holds three money-related values (money, inmoney, outmoney) as plain strings, each stored
 * exactly as set and read back through its getter, with no parsing or checking and null until set.
 */
package com.milalio.driver.bean;

public class AccountBean {
    private String money;
    private String inmoney;
    private String outmoney;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getInmoney() {
        return inmoney;
    }

    public void setInmoney(String inmoney) {
        this.inmoney = inmoney;
    }

    public String getOutmoney() {
        return outmoney;
    }

    public void setOutmoney(String outmoney) {
        this.outmoney = outmoney;
    }
}
