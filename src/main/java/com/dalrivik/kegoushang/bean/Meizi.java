package com.dalrivik.kegoushang.bean;

/**
 * One search-history row: id (null until stored), the search text in source, and a spare third
 * column.
 */
public class Meizi {
    private Long id;
    private String source;
    private String third;

    public Meizi() {
    }

    public Meizi(Long id, String source, String third) {
        this.id = id;
        this.source = source;
        this.third = third;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
