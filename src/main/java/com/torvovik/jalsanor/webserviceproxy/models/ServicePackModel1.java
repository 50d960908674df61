package com.torvovik.jalsanor.webserviceproxy.models;

public class ServicePackModel1 {

    private int type;
    private int lastcount;
    private int count;

    public int getType() {
        return type;
    }

    public int getLastcount() {
        return lastcount;
    }

    public int getCount() {
        return count;
    }
}
