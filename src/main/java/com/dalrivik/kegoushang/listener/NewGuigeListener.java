/*
 * Single callback that hands over a whole List of GuigeItemBean.
 */
package com.dalrivik.kegoushang.listener;

import com.dalrivik.kegoushang.bean.GuigeItemBean;

import java.util.List;

public interface NewGuigeListener {
    void listener(List<GuigeItemBean> list);
}
