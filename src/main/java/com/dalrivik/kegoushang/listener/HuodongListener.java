/*
 * Two position-based callbacks, clickshuoming and itemclick, each receiving an item index.
 */
package com.dalrivik.kegoushang.listener;

public interface HuodongListener {
    void clickshuoming(int position);
    void itemclick(int position);
}
