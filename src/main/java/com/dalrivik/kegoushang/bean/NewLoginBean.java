/*
 * Holds the session token and the user id, phone and store id of the logged-in user, all as
 * strings.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Logged-in user: session token, user id, phone and store id.
 */
public class NewLoginBean {

    private String token;
    private String id;
    private String mobile;
    /**
     * storeId is a string here but a long in AddNewGoodsBean.storeId, so passing it on needs
     * Long.parseLong, which throws NumberFormatException on text that is not a number.
     */
    private String storeId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

}
