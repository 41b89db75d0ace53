/*
 * Holds one accepted order: its id plus the buyer's name, address, phone, post date and send time,
 * all as strings.
 */
package com.telsavo.entity;

import java.io.Serializable;

/**
 * Because it is Serializable, it can be put whole into an Intent extra or a Bundle.
 */
public class HasAcceptOrderBean implements Serializable {
    private String id;
    private String buyername;
    private String buyeraddress;
    private String buyerphone;
    private String postdate;
    private String sendtime;

    /**
     * All six arguments are strings, so swapping two of them still compiles; keep the order id,
     * name, address, phone, date, time.
     */
    public HasAcceptOrderBean(String id, String buyername, String buyeraddress, String buyerphone, String postdate, String sendtime) {
        this.id = id;
        this.buyername = buyername;
        this.buyeraddress = buyeraddress;
        this.buyerphone = buyerphone;
        this.postdate = postdate;
        this.sendtime = sendtime;
    }

    public String getId() {
        return id;
    }

    public String getBuyername() {
        return buyername;
    }

    public String getBuyeraddress() {
        return buyeraddress;
    }

    public String getBuyerphone() {
        return buyerphone;
    }

    public String getPostdate() {
        return postdate;
    }

    public String getSendtime() {
        return sendtime;
    }
}
