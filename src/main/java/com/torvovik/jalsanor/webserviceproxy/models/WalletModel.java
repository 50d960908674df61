package com.torvovik.jalsanor.webserviceproxy.models;

/**
 * Holds a wallet's double total and an int is_pwd, both with plain getters and setters and both 0
 * until set.
 */
public class WalletModel {

    public WalletModel() {
    }

    private double total;

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    private int is_pwd;

    public int getIs_pwd() {
        return is_pwd;
    }

    public void setIs_pwd(int is_pwd) {
        this.is_pwd = is_pwd;
    }
}
