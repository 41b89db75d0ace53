/*
 * Holds a login reply: whether it succeeded, the user's uid and a content text.
 */
package com.telsavo.entity;

public class LoginBean {
    private boolean success;
    private String uid;
    private String content;

    public boolean isSuccess() {
        return success;
    }

    public String getUid() {
        return uid;
    }

    public String getContent() {
        return content;
    }
}
