package com.dalrivik.kegoushang.bean;

/**
 * Goods creation response; data is the new goods id.
 */
public class CreateGoodsBean {

    private long data;

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

}
