/*
 * Holds the details of one goods item for display. Most fields are strings as received, plus a
 * numeric status code. Nothing in this class converts or checks any value.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Goods details; specification is the text shown for it, status is 0 off, 1 on sale, 2 out of stock.
 */
public class GoodDetailBean {

    /**
     * This is a primitive long, so an unset id is 0.
     */
    private long id;
    private String title;
    private String img;
    private String brand;
    private String categoryTitle;
    /**
     * price and displayPrice are separate text fields, and this class never derives one from the
     * other.
     */
    private String price;
    private String displayPrice;
    /**
     * This is shown as it stands. NewGoodsDetails.specification holds JSON text instead, so values
     * from that class would need parsing before they could be shown here.
     */
    private String specification;
    /**
     * units and weight are free text, and no unit conversion happens here.
     */
    private String units;
    private String weight;
    /**
     * total and totalSales are strings. When unset they are null, not "0", so any code that shows
     * them must handle null.
     */
    private String total;
    private String totalSales;
    /**
     * This is a primitive int, so an unset status reads 0, which is the same value as the off
     * state.
     */
    private int status;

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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(String totalSales) {
        this.totalSales = totalSales;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The setter accepts any int, so values other than 0, 1 and 2 are stored unchanged.
     */
    public void setStatus(int status) {
        this.status = status;
    }

}
