/*
 * Holds one finished order's id, order number, buyer name, address and post date; it has no
 * constructor arguments or setters, so every field starts as null.
 */
package com.telsavo.entity;

public class HasDoneOrderBean {
    private String id;
    private String dno;
    private String buyername;
    private String buyeraddress;
    private String postdate;

    public String getId() {
        return id;
    }

    public String getDno() {
        return dno;
    }

    public String getBuyername() {
        return buyername;
    }

    public String getBuyeraddress() {
        return buyeraddress;
    }

    public String getPostdate() {
        return postdate;
    }
}
