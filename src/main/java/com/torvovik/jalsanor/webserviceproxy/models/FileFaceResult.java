package com.torvovik.jalsanor.webserviceproxy.models;

public class FileFaceResult {

    private String face_url;

    public String getFace_url() {
        return face_url;
    }
}
