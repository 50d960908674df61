package com.torvovik.jalsanor.webserviceproxy.models;

public class FileUploadResult {

    private String file_no;

    public String getFile_no() {
        return file_no;
    }
}
