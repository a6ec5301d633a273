/*
 * Four per-item callbacks keyed by index i; onItemClick also passes the View.
 */
package com.dalrivik.kegoushang.listener;

import android.view.View;

public interface OrderStausAdapterListener {
    void agreeRefund(int i);
    void ship(int i);
    void cancle(int i);
    void onItemClick(View view, int i);

}
