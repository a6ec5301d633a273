/*
 * One goods row for display in a list: id, title, image and figures. Price, total and monthly
 * sales are kept as text, so a caller must parse them before doing any arithmetic.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Goods row of a goods list.
 */
public class DataBean {

    /**
     * This is a primitive long, so an unset id is 0 rather than null.
     */
    private long id;
    private String title;
    private String img;
    /**
     * The price stays a string as received, so no rounding or number format is applied here.
     */
    private String price;
    private String total;
    private String monthlySales;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getMonthlySales() {
        return monthlySales;
    }

    public void setMonthlySales(String monthlySales) {
        this.monthlySales = monthlySales;
    }

}
