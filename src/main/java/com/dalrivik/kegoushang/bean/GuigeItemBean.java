package com.dalrivik.kegoushang.bean;

/**
 * Specification group or value; select marks it as chosen. Compared by identity.
 */
public class GuigeItemBean {

    private String title;
    private boolean select;

    public GuigeItemBean() {
    }

    public GuigeItemBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
