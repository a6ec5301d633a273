/*
 * Single argument-free callback, onRightClick.
 */
package com.dalrivik.kegoushang.listener;

public interface TitleClickListener {
    void onRightClick();
}
