package com.dalrivik.kegoushang.bean;

/**
 * Goods status response; date holds the new status (0 off, 1 on sale, 2 out of stock).
 */
public class StatusBean extends AllBaseBean<Object> {

    private int date;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

}
