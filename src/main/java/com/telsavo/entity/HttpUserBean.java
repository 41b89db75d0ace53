/*
 * Holds a user profile's logo, user name and phone, read through getters only.
 */
package com.telsavo.entity;

public class HttpUserBean {
    private String logo;
    private String username;
    private String phone;

    public String getLogo() {
        return logo;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
