/*
 * One row of an order list: id, type and mode codes, creation time, store, summary, goods count,
 * total and image. All are strings except the id.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Order row; createTime has the form yyyy-MM-dd HH:mm:ss.
 */
public class OrderStatusItemBean {

    /**
     * This is a primitive long, unlike OrderDetails.id, which is a string. An unset id reads 0.
     */
    private long id;
    private String orderType;
    private String mode;
    /**
     * Given the yyyy-MM-dd HH:mm:ss form, substring(0, 10) yields the date part and substring(11,
     * 16) the hours and minutes. Text shorter than that form would make those calls throw.
     */
    private String createTime;
    private String storeTitle;
    private String summary;
    /**
     * count and total are text, so they must be parsed before any arithmetic.
     */
    private String count;
    private String total;
    private String avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
