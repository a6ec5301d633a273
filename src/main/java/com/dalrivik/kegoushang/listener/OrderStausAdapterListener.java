package com.dalrivik.kegoushang.listener;

import android.view.View;

/**
 * Each callback receives the int index i of the affected item.
 */
public interface OrderStausAdapterListener {
    void pay(int i);
    void quit(int i);
    void cancle(int i);
    void onItemClick(View view, int i);

}
