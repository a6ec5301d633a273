/*
 * Carries one store's details as mutable fields. MineFragment fills it from the store response and
 * passes summary, name, headPortrait and phoneNum to Settings as extras.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Store record: introduction, name, logo URL and phone number.
 */
public class UserBean {

    private String summary;
    private String name;
    /**
     * Logo image URL; Glide loads it into the page's logo, and Settings receives it as the "url"
     * extra.
     */
    private String headPortrait;
    private String phoneNum;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

}
