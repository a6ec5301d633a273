/*
 * One withdrawal record: its trade number, amount, time, and the account it went to along with
 * that account's type, all as strings.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Withdrawal record.
 */
public class OrderItemBean {

    private String outTradeNo;
    /**
     * The amount stays text, so summing records means parsing each one first. For example, "10.00"
     * plus "5.50" gives 15.50.
     */
    private String total;
    private String createTime;
    private String account;
    /**
     * accountType is free text, and no set of allowed values is enforced.
     */
    private String accountType;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

}
