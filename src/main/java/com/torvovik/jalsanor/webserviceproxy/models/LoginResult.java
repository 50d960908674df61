package com.torvovik.jalsanor.webserviceproxy.models;

public class LoginResult {

    private String token;
    private UserModel user;

    public String getToken() {
        return token;
    }

    public UserModel getUser() {
        return user;
    }
}
