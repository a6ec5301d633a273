/*
 * Holds the title of one popup entry; the no-arg constructor leaves it null, the other sets it.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Entry of a popup list.
 */
public class PopBean {

    private String title;

    public PopBean() {
    }

    public PopBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
