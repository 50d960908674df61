package com.torvovik.jalsanor.webserviceproxy.models;

/**
 * ext 为JSON文本.
 */
public class RecordAddResult {

    private long id;
    private String file_report;
    private String ext;

    public long getId() {
        return id;
    }

    public String getFile_report() {
        return file_report;
    }

    public String getExt() {
        return ext;
    }
}
