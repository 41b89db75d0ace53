/*
 * Opens the local SQLite database named by Constant.DB_NAME at version 1. The user table is
 * created only when that database is first created.
 */
package com.telsavo.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库（必须有构造函数）；
 *   重写onCreat方法，创建表，初始化表（一次性执行）
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    public MySQLiteOpenHelper(Context context) {
        //数据库名称，版本号
        super(context, Constant.DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //建表
        String sql = "create table "+ Constant.TABLE_NAME_USER
                +"(_uid varchar,_upho varchar(11),_upwd varchar,_isVisible integer(1))";
        // SQLite uses type affinity, so the varchar(11) and integer(1) widths are not enforced.
        sqLiteDatabase.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
