/*
 * Holds the latest version string and its download link as plain text. Neither is parsed or
 * compared here, and both are null until set.
 */
package com.dalrivik.kegoushang.bean;

/**
 * Latest app version and where to download it.
 */
public class CheckItem {

    private String version;
    private String downloadLink;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

}
