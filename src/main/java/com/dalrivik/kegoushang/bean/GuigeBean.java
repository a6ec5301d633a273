/*
 * Carries three independent string arrays, tag, tag1 and tag2, each exposed with its own getter
 * and setter. The arrays are stored and returned as the same references.
 */
package com.dalrivik.kegoushang.bean;

public class GuigeBean {
    private String[] tag;
    private String[] tag1;
    private String[] tag2;

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    public String[] getTag1() {
        return tag1;
    }

    public void setTag1(String[] tag1) {
        this.tag1 = tag1;
    }

    public String[] getTag2() {
        return tag2;
    }

    public void setTag2(String[] tag2) {
        this.tag2 = tag2;
    }
}
