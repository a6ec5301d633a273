/*
 * Single callback that passes a chosen GuigeItemBean back to its listener.
 */
package com.dalrivik.kegoushang.listener;

import com.dalrivik.kegoushang.bean.GuigeItemBean;

public interface GoodsGuigeListener {
    void click(GuigeItemBean guigeItemBean);
}
