/*
 * The full view of one order: ids, store, refund note, amounts, time, contact address and the
 * goods lines in details. Every scalar field is held as a string and none is parsed.
 */
package com.dalrivik.kegoushang.bean;

import java.util.List;

/**
 * Order with its goods lines; count is the number of goods.
 */
public class OrderDetails {

    /**
     * id is a string here but a long in OrderStatusItemBean, so matching the two needs a
     * conversion.
     */
    private String id;
    private String mode;
    private String storeTitle;
    private String refundSummary;
    private String total;
    /**
     * count is stored as given and is not derived from details, so nothing keeps the two in step.
     */
    private String count;
    /**
     * The creation time stays a string, and no date format is enforced here.
     */
    private String createTime;
    private String address;
    private String linkman;
    private String mobile;
    /**
     * The goods lines are null when absent, and the reference is stored as given.
     */
    private List<DetailsBean> details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getStoreTitle() {
        return storeTitle;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public String getRefundSummary() {
        return refundSummary;
    }

    public void setRefundSummary(String refundSummary) {
        this.refundSummary = refundSummary;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

}
