package com.torvovik.jalsanor.webserviceproxy.models;

public class OWNorders {

    private int oid;

    public int getOid() {
        return oid;
    }
}
