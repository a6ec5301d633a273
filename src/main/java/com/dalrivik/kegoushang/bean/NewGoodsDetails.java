/*
 * Full details of one goods item: display fields, category, the specification layout as JSON text,
 * and the list of prices and stock per specification. Its id, title, brand, status, category and
 * specification fields have the same names and types as those in AddNewGoodsBean, so these values
 * can be copied across one to one.
 */
package com.dalrivik.kegoushang.bean;

import java.util.List;

/**
 * Goods details; specification is JSON text of the GuigeBean shape, status is 0 off, 1 on sale, 2 out of stock.
 */
public class NewGoodsDetails {

    /**
     * This is a primitive long, so an unset id is 0.
     */
    private long id;
    private String title;
    private String img;
    private String brand;
    /**
     * The price is text here, while each GoodsSpecificationsBean holds its price as a double, so
     * moving a value between them needs a parse.
     */
    private String price;
    /**
     * The sales counts stay strings, and they are null, not "0", when absent.
     */
    private String totalSales;
    private String monthlySales;
    /**
     * An unset status reads 0, which is the same value as off.
     */
    private int status;
    /**
     * categoryId is a primitive long, so a missing category reads 0, while categoryKey and
     * categoryTitle read null instead.
     */
    private long categoryId;
    private String categoryKey;
    private String categoryTitle;
    /**
     * Stored as raw text. Nothing in this class parses or validates the JSON.
     */
    private String specification;
    /**
     * The reference is kept as given, and it is null when absent.
     */
    private List<GoodsSpecificationsBean> goodsSpecifications;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotalSales() {
        return totalSales;
    }

    public void setTotalSales(String totalSales) {
        this.totalSales = totalSales;
    }

    public String getMonthlySales() {
        return monthlySales;
    }

    public void setMonthlySales(String monthlySales) {
        this.monthlySales = monthlySales;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public List<GoodsSpecificationsBean> getGoodsSpecifications() {
        return goodsSpecifications;
    }

    public void setGoodsSpecifications(List<GoodsSpecificationsBean> goodsSpecifications) {
        this.goodsSpecifications = goodsSpecifications;
    }

}
