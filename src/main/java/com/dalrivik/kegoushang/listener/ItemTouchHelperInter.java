/*
 * Callbacks for moving an item between two positions and for clearview.
 */
package com.dalrivik.kegoushang.listener;

public interface ItemTouchHelperInter {
    public void onItemChange(int frompoisition,int topoisition);
    public void clearview();
}
