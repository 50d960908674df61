package com.torvovik.jalsanor.webserviceproxy.models;

public class ServiceModel {

    private long id;

    public long getId() {
        return id;
    }
}
