package com.telsavo;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：x.http() 和 x.view() 需要先初始化 xUtils。
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
