/*
 * Declares a single no-argument update() callback for implementers to define.
 */
package com.telsavo.activity;

public interface UpDataNow {
    public void update();
}
