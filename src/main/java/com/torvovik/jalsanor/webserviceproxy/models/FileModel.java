package com.torvovik.jalsanor.webserviceproxy.models;

public class FileModel {

    private String file_id;
    private String file_no;
    private long file_size;

    public String getFile_id() {
        return file_id;
    }

    public String getFile_no() {
        return file_no;
    }

    public long getFile_size() {
        return file_size;
    }
}
