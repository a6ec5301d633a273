/*
 * One notice: a title, content, creation time, a read flag, and a parameter that points at an
 * order.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Notice; parameter is the order id it refers to.
 */
public class MessageTongzhiItemBean {

    private String title;
    private String content;
    private String createTime;
    /**
     * The order id is kept as a string, so it is passed on as text rather than parsed to a number.
     */
    private String parameter;
    /**
     * This is a primitive boolean, so a notice whose flag is never set counts as unread (false).
     */
    private boolean read;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}
