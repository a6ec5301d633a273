/*
 * Callbacks for a GoodsFirstBean list: change passes the full sortlist, while bianji, next, delete
 * and itemclick pass the View and the item position.
 */
package com.dalrivik.kegoushang.listener;

import android.view.View;

import com.dalrivik.kegoushang.bean.GoodsFirstBean;

import java.util.List;

public interface SaleListener {
    void change(List<GoodsFirstBean> sortlist);
    void bianji(View view, int position);
    void next(View v,int position);
    void delete(View v,int position);
    void itemclick(View v,int position);
}
