/*
 * Pairs the id of a business subcategory with its title. The id is a primitive long, so an unset
 * id reads 0.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Business subcategory.
 */
public class BusinessItemBean {

    private long id;
    private String title;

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

}
