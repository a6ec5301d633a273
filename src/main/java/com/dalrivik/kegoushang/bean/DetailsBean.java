/*
 * One goods line inside an OrderDetails: title, image, chosen specification, price and quantity.
 * All of them are held as strings with no checks.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Goods line of an order; total is the quantity.
 */
public class DetailsBean {

    private String goodsTitle;
    private String avatar;
    private String specification;
    /**
     * Price is kept as text, like the quantity below, and neither is parsed or validated here. A
     * value such as "abc" is stored unchanged.
     */
    private String price;
    private String total;

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

}
