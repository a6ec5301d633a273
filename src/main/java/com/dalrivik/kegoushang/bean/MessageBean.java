/*
 * Summarises one notice type for the message centre: its id, the text and date of the latest
 * notice, and how many notices are unread.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Message centre entry of one notice type.
 */
public class MessageBean {

    private String id;
    private String lastNotify;
    /**
     * The date stays a string as received. No date parsing or time-zone handling happens here.
     */
    private String lastNotifyDate;
    /**
     * This is a primitive int, so an unset count is 0, which reads the same as having no unread
     * notices.
     */
    private int unreadCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastNotify() {
        return lastNotify;
    }

    public void setLastNotify(String lastNotify) {
        this.lastNotify = lastNotify;
    }

    public String getLastNotifyDate() {
        return lastNotifyDate;
    }

    public void setLastNotifyDate(String lastNotifyDate) {
        this.lastNotifyDate = lastNotifyDate;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

}
