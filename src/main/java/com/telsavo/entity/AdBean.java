/*
 * Holds an advertisement's image and link URL, exposed only through getters.
 */
package com.telsavo.entity;

public class AdBean {
    private String img;
    private String linkurl;

    public String getImg() {
        return img;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
