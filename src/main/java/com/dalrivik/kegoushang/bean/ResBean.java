package com.dalrivik.kegoushang.bean;

/**
 * Upload completion result; hash is the key of the stored file.
 */
public class ResBean {

    private String hash;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

}
