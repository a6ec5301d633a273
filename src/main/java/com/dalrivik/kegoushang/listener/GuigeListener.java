/*
 * Callbacks that report add, delete, click and add-click events by list position.
 */
package com.dalrivik.kegoushang.listener;

import android.view.View;

public interface GuigeListener {
    void add(int position);
    void delete(int poosition);
    void onItemClick(View parent, int position);
    void addclick(int position);
}
