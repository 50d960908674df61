package com.torvovik.jalsanor.webserviceproxy.models;

import java.util.List;

public class ServicePackage {

    private int id;
    private String title;
    private float price;
    private long created;
    private int expired_day;
    private OrganizationModel organization;
    private List<ServicePackModel> types;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public float getPrice() {
        return price;
    }

    public long getCreated() {
        return created;
    }

    public int getExpired_day() {
        return expired_day;
    }

    public OrganizationModel getOrganization() {
        return organization;
    }

    public List<ServicePackModel> getTypes() {
        return types;
    }
}
