/*
 * Position callbacks: check also passes a boolean selection state, while itemclick passes only the
 * index.
 */
package com.dalrivik.kegoushang.listener;

public interface HuoidongListener {
    void check(boolean choose,int position);
    void itemclick(int position);
}
