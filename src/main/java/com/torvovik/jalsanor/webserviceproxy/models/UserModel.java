/*
 * Read-only user record with a long id, a face URL, int sex and birthday, and two name parts. The
 * fields have no setters, and the getters keep the underscore field names, as in getFace_url.
 */
package com.torvovik.jalsanor.webserviceproxy.models;

/**
 * birthday 为秒.
 */
public class UserModel {

    private long id;
    private String face_url;
    private int sex;
    private int birthday;
    private String first_name;
    private String second_name;

    public long getId() {
        return id;
    }

    public String getFace_url() {
        return face_url;
    }

    public int getSex() {
        return sex;
    }

    public int getBirthday() {
        return birthday;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getSecond_name() {
        return second_name;
    }
}
