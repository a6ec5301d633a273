/*
 * Value for one specification line: a title, a price as a double and a stock count as a long.
 * AddNewGoodsBean and NewGoodsDetails both carry lists of these.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Price and stock of one specification of a goods item.
 */
public class GoodsSpecificationsBean {

    private String specificationTitle;
    /**
     * The price is a double, so decimal prices are binary approximations. For example, 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double price;
    private long inventory;

    public GoodsSpecificationsBean() {
    }

    /**
     * Stores all three values without checks, so a negative price or stock is accepted.
     */
    public GoodsSpecificationsBean(String specificationTitle, double price, long inventory) {
        this.specificationTitle = specificationTitle;
        this.price = price;
        this.inventory = inventory;
    }

    public String getSpecificationTitle() {
        return specificationTitle;
    }

    public void setSpecificationTitle(String specificationTitle) {
        this.specificationTitle = specificationTitle;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getInventory() {
        return inventory;
    }

    public void setInventory(long inventory) {
        this.inventory = inventory;
    }

}
