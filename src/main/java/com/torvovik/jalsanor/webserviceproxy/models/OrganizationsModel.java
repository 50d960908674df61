package com.torvovik.jalsanor.webserviceproxy.models;

public class OrganizationsModel {

    private long id;
    private String name;
    private String intro;
    private String face_url;
    private String face_thumb;
    private OrganizationServiceModel organizationServiceModel;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getFace_url() {
        return face_url;
    }

    public String getFace_thumb() {
        return face_thumb;
    }

    public OrganizationServiceModel getOrganizationServiceModel() {
        return organizationServiceModel;
    }

    /**
     * count 为剩余次数, price 为单价.
     */
    public static class OrganizationServiceModel {

        private int count;
        private float price;

        public int getCount() {
            return count;
        }

        public float getPrice() {
            return price;
        }
    }
}
