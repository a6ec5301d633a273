/*
 * Holds the id, icon url and participation flag of one activity, all as strings.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Activity row; participation is "yes" when the store has joined.
 */
public class HuodongItemBean {

    private String id;
    private String iconUrl;
    /**
     * This is a string, not a boolean, so null or any value other than "yes" is stored exactly as
     * it comes.
     */
    private String participation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getParticipation() {
        return participation;
    }

    public void setParticipation(String participation) {
        this.participation = participation;
    }

}
