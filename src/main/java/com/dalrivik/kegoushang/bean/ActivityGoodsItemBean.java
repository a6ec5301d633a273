package com.dalrivik.kegoushang.bean;

/**
 * Goods row of an activity; select is "yes" when the goods joins the activity.
 */
public class ActivityGoodsItemBean {

    private long id;
    private String select;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

}
