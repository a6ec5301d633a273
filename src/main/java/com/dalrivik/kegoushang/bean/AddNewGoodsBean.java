/*
 * Plain mutable holder. Each setter stores its value as given, with no checks and no copy, so a
 * list passed to setGoodsSpecifications stays shared with the caller. The per-specification prices
 * and stock travel in goodsSpecifications, and specification holds a single text value.
 */
package com.dalrivik.kegoushang.bean;

import java.util.List;

/**
 * Goods sent to the save and update calls; its properties are the keys the server reads.
 */
public class AddNewGoodsBean {

    /**
     * This is a primitive long, so an id that is never set is 0, not null.
     */
    private long id;
    private String title;
    private String brand;
    /**
     * storeId and categoryId are primitives too, so when unset they are 0 rather than null.
     */
    private long storeId;
    private String createUser;
    /**
     * This is a primitive int, so an unset status is 0. The setter accepts any value without
     * checking a range.
     */
    private int status;
    private String specification;
    private long categoryId;
    private String categoryKey;
    private String categoryTitle;
    /**
     * Each entry pairs a specification title with its price and stock. The list is null until set
     * and is held by reference.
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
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

    public List<GoodsSpecificationsBean> getGoodsSpecifications() {
        return goodsSpecifications;
    }

    public void setGoodsSpecifications(List<GoodsSpecificationsBean> goodsSpecifications) {
        this.goodsSpecifications = goodsSpecifications;
    }

}
