package com.torvovik.jalsanor.webserviceproxy.models;

public class ServicePackModel {

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
