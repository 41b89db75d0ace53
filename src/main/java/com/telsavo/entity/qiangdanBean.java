/*
 * Holds one order open for taking: the order id and the buyer's name, address, phone and send
 * time.
 */
package com.telsavo.entity;

public class qiangdanBean {
    private String order_id;
    private String buyername;
    private String buyeraddress;
    private String buyerphone;
    private String sendtime;

    /**
     * All five arguments are strings, so keep their order: order id, name, address, phone, send
     * time.
     */
    public qiangdanBean(String order_id, String buyername, String buyeraddress, String buyerphone, String sendtime) {
        this.order_id = order_id;
        this.buyername = buyername;
        this.buyeraddress = buyeraddress;
        this.buyerphone = buyerphone;
        this.sendtime = sendtime;
    }

    public String getOrder_id() {
        return order_id;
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

    public String getSendtime() {
        return sendtime;
    }
}
