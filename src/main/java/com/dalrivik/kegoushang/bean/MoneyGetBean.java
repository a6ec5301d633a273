/*
 * Holds the wallet's withdrawal account: its id and the Alipay name and account. All are strings,
 * with no format checks.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Withdrawal account of the wallet.
 */
public class MoneyGetBean {

    private String id;
    private String alipayName;
    /**
     * The account is stored exactly as given.
     */
    private String alipayAccount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

}
