/*
 * Holds one allnum string, which HasDoneFragment fills through Gson from the server's allnum
 * array.
 */
package com.telsavo.entity;

public class HasDoneOrderBeanAllNum {

    private String allnum;

    public String getAllnum() {
        return allnum;
    }

    public void setAllnum(String allnum) {
        this.allnum = allnum;
    }
}
