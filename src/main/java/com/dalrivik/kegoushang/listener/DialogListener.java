/*
 * Callback interface with two argument-free actions, pos and neg.
 */
package com.dalrivik.kegoushang.listener;

public interface DialogListener {
    void pos();

    void neg();
}
