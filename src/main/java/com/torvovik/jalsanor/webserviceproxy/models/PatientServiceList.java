package com.torvovik.jalsanor.webserviceproxy.models;

public class PatientServiceList {

    private OrganizationModel organization;
    private long expired_time;
    private int count;
    private int total_count;
    private int type;

    public OrganizationModel getOrganization() {
        return organization;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public int getCount() {
        return count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getType() {
        return type;
    }
}
