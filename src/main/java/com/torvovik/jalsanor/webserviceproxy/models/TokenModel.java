/*
 * Holds a token string and a float total, read only through getters.
 */
package com.torvovik.jalsanor.webserviceproxy.models;

public class TokenModel {

    private String token;
    private float total;

    public String getToken() {
        return token;
    }

    public float getTotal() {
        return total;
    }
}
