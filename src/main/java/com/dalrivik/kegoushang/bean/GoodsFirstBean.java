/*
 * A node of the two-level category tree. A first-level category carries its children in childes,
 * and GoodsFlitemBean reuses this same shape for the second level.
 */
package com.dalrivik.kegoushang.bean;

import java.util.List;

/**
 * First-level goods category; childes (the server's spelling) holds its second-level categories.
 */
public class GoodsFirstBean {

    private long id;
    private String title;
    private String code;
    /**
     * This is null until set, and the list reference is kept as given.
     */
    private List<GoodsFlitemBean> childes;

    public GoodsFirstBean() {
    }

    /**
     * Sets only the title. id stays 0 and code and childes stay null, so an entry built this way
     * has no children.
     */
    public GoodsFirstBean(String title) {
        this.title = title;
    }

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<GoodsFlitemBean> getChildes() {
        return childes;
    }

    public void setChildes(List<GoodsFlitemBean> childes) {
        this.childes = childes;
    }

}
