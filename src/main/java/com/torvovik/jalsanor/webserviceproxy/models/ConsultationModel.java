package com.torvovik.jalsanor.webserviceproxy.models;

public class ConsultationModel {

    private long uid;
    private long doctor_id;
    private int state;
    private int finished;
    private long id;
    private long created;
    private String verdict;
    private float price;

    public long getUid() {
        return uid;
    }

    public long getDoctor_id() {
        return doctor_id;
    }

    public int getState() {
        return state;
    }

    public int getFinished() {
        return finished;
    }

    public long getId() {
        return id;
    }

    public long getCreated() {
        return created;
    }

    public String getVerdict() {
        return verdict;
    }

    public float getPrice() {
        return price;
    }
}
