/*
 * Plain data holder for an order's address, contact, arrival time, incoming value and a checked
 * flag, with a no-argument constructor, an all-field constructor and a getter and setter for each
 * field.
 */
package com.telsavo.entity;

public class OrderInfo {
    private String address;
    private String contact;
    private String arrive_time;
    private String incoming;
    /**
     * The no-argument constructor leaves this false until setChecked or the five-argument
     * constructor sets it.
     */
    private boolean isChecked;

    public OrderInfo() {
    }

    public OrderInfo(String address, String contact, String arrive_time,String incoming,boolean isChecked) {
        this.address = address;
        this.contact = contact;
        this.arrive_time = arrive_time;
        this.incoming = incoming;
        this.isChecked = isChecked;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getIncoming() {
        return incoming;
    }

    public void setIncoming(String incoming) {
        this.incoming = incoming;
    }

    /**
     * The boolean getter is named isChecked, not getIsChecked; setChecked writes the same field.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
