/*
 * Model for a response holding a code, a token string and a time value, filled by Gson from JSON
 * using the field names unless annotated.
 */
package com.dalrivik.kegoushang.bean;

import com.google.gson.annotations.SerializedName;

public class VerCodeBean {

    @SerializedName("verifycode")
    private int verifycode;
    /**
     * Gson maps the hyphenated JSON key verify-code here, separately from verifycode, so a payload
     * may supply either key or both.
     */
    @SerializedName("verify-code")
    private int verifycodeX;
    private String token_code;
    private long time;

    public int getVerifycode() {
        return verifycode;
    }

    public void setVerifycode(int verifycode) {
        this.verifycode = verifycode;
    }

    public int getVerifycodeX() {
        return verifycodeX;
    }

    public void setVerifycodeX(int verifycodeX) {
        this.verifycodeX = verifycodeX;
    }

    public String getToken_code() {
        return token_code;
    }

    public void setToken_code(String token_code) {
        this.token_code = token_code;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
