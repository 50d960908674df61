package com.torvovik.jalsanor.webserviceproxy.models;

/**
 * created 为秒; content 为消息模板键.
 */
public class MessageModel {

    private int id;
    private int type;
    private int created;
    private String content;
    private String from_name;
    private int iDeal;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getCreated() {
        return created;
    }

    public String getContent() {
        return content;
    }

    public String getFrom_name() {
        return from_name;
    }

    public int getiDeal() {
        return iDeal;
    }
}
