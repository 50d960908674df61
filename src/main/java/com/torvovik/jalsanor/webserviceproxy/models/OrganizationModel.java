package com.torvovik.jalsanor.webserviceproxy.models;

public class OrganizationModel {

    private String name;
    private String face_url;

    public String getName() {
        return name;
    }

    public String getFace_url() {
        return face_url;
    }
}
