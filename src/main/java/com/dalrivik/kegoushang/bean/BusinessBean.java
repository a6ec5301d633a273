/*
 * Groups business subcategories under one titled category. The data of BussinessCategoryBean is a
 * list of these.
 */
package com.dalrivik.kegoushang.bean;

import java.util.List;

/**
 * Business category with its subcategories.
 */
public class BusinessBean {

    private String title;
    /**
     * This is null until set, and the list reference is stored as given, not copied.
     */
    private List<BusinessItemBean> subclass;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BusinessItemBean> getSubclass() {
        return subclass;
    }

    public void setSubclass(List<BusinessItemBean> subclass) {
        this.subclass = subclass;
    }

}
