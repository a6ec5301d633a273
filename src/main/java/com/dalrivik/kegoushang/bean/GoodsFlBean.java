/*
 * Holds a list of GoodsFirstBean under the field result, read and replaced through its getter and
 * setter.
 */
package com.dalrivik.kegoushang.bean;

import java.util.List;

public class GoodsFlBean {

    private List<GoodsFirstBean> result;

    public List<GoodsFirstBean> getResult() {
        return result;
    }

    public void setResult(List<GoodsFirstBean> result) {
        this.result = result;
    }

}
