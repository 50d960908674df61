package com.torvovik.jalsanor.webserviceproxy.models;

/**
 * tested, created 为秒; ext 为JSON文本.
 */
public class RecordModel {

    private long id;
    private int type;
    private long tested;
    private long created;
    private String file_url;
    private String file_report;
    private String ext;
    private int consultation_num;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public long getTested() {
        return tested;
    }

    public long getCreated() {
        return created;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getFile_report() {
        return file_report;
    }

    public String getExt() {
        return ext;
    }

    public int getConsultation_num() {
        return consultation_num;
    }
}
