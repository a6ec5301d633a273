/*
 * Holds one page of results as a generic list; the list stays null until setList runs.
 */
package com.dalrivik.kegoushang.bean;

import java.util.List;

/**
 * One page of results.
 */
public class PageInfoBean<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

}
