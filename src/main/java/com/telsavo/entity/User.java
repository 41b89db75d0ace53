/*
 * Plain data holder for one user_info row as DataHelper maps it: uid, upho, upwd and an int
 * isVisible flag, each with a getter and setter.
 */
package com.telsavo.entity;

public class User {

    private String uid;
    private String upho;
    private String upwd;
    /**
     * Kept as an int to match the _isVisible column, which DataHelper reads with getInt and writes
     * as an int.
     */
    private int isVisible;

    public User() {
        super();
    }

    public User(String uid, String upho, String upwd, int isVisible) {
        this.uid = uid;
        this.upho = upho;
        this.upwd = upwd;
        this.isVisible = isVisible;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUpho() {
        return upho;
    }

    public void setUpho(String upho) {
        this.upho = upho;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }

    public int getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }
}
