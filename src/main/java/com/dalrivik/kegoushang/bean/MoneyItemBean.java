/*
 * An editable row. The three constructors give a blank row, a row with only its title, or a fully
 * filled row.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Row of the specification editor: title, mode holds the price text and status the stock text.
 */
public class MoneyItemBean {

    private String title;
    /**
     * The price is kept as text, for example "12.5", until a caller parses it. Nothing here checks
     * that it is a number.
     */
    private String mode;
    private String status;

    public MoneyItemBean() {
    }

    /**
     * mode and status stay null, so the price and stock text are null until they are set.
     */
    public MoneyItemBean(String title) {
        this.title = title;
    }

    public MoneyItemBean(String title, String mode, String status) {
        this.title = title;
        this.mode = mode;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
