/*
 * Snapshot of the store's wallet: its id, the cash balance and two revenue figures.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Wallet of the store; id is the wallet id.
 */
public class MoneyBean {

    private long id;
    /**
     * The balance is a double, while totalRevenue and amountRecorded stay strings, so comparing
     * them needs a parse first. When unset, the balance reads 0.0 and the strings read null.
     */
    private double cashBalance;
    private String totalRevenue;
    private String amountRecorded;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public void setCashBalance(double cashBalance) {
        this.cashBalance = cashBalance;
    }

    public String getTotalRevenue() {
        return totalRevenue;
    }

    public void setTotalRevenue(String totalRevenue) {
        this.totalRevenue = totalRevenue;
    }

    public String getAmountRecorded() {
        return amountRecorded;
    }

    public void setAmountRecorded(String amountRecorded) {
        this.amountRecorded = amountRecorded;
    }

}
