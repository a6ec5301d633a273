/*
 * Wraps a list of PopBean objects stored under the field name data.
 */
package com.dalrivik.kegoushang.bean;

import java.util.List;

public class PopBaseBean {

    private List<PopBean> data;

    public List<PopBean> getData() {
        return data;
    }

    public void setData(List<PopBean> data) {
        this.data = data;
    }

}
