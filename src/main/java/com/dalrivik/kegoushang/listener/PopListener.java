/*
 * Single callback that receives two strings, name and data.
 */
package com.dalrivik.kegoushang.listener;

public interface PopListener {
    void getdata(String name,String data);
}
