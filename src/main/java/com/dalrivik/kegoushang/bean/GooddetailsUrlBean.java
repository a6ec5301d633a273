/*
 * Pairs an image id with its url, both held as strings. Nothing checks that the url is well
 * formed.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Image of a goods item.
 */
public class GooddetailsUrlBean {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
