package com.torvovik.jalsanor.webserviceproxy.models;

/**
 * version_no 为 null 或 "null" 表示无需更新.
 */
public class VersionModel {

    private String version_no;
    private String file_url;

    public String getVersion_no() {
        return version_no;
    }

    public String getFile_url() {
        return file_url;
    }
}
