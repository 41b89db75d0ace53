/*
 * Wraps a writable SQLite database, opened through MySQLiteOpenHelper at construction, with
 * insert, delete, lookup, listing and update operations on the user_info table. Each operation
 * maps a User's four fields to the _uid, _upho, _upwd and _isVisible columns. Lookups go by _uid,
 * while the existence check and the visibility update go by _upho. Every cursor opened is closed
 * before its method returns.
 */
package com.telsavo.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telsavo.entity.User;
import com.telsavo.util.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

    private MySQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private Context context;
    private final String TABLE = "user_info";

    public DataHelper(Context context) {
        helper = new MySQLiteOpenHelper(context);
        // The database is opened once here and every method then runs on this same connection.
        database = helper.getWritableDatabase();
    }

    private long addUser(User user) {
        ContentValues values = new ContentValues();
        values.put("_uid", user.getUid());
        values.put("_upho", user.getUpho());
        values.put("_upwd", user.getUpwd());
        values.put("_isVisible", user.getIsVisible());
        // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails.
        return database.insert(TABLE, null, values);
    }

    private long deleteUser(String uid) {
        // Returns the number of rows removed, so 0 means no row had this _uid.
        return database.delete(TABLE, "_uid=?", new String[]{uid});
    }

    private User query(String uid) {
        Cursor cursor = database.query(TABLE, null, "_uid=?", new String[]{uid},
                null, null, null);
        // Stays null when no row matches, so an unknown uid gives null to the caller.
        User user = null;
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String upho = cursor.getString(cursor.getColumnIndex("_upho"));
                String upwd = cursor.getString(cursor.getColumnIndex("_upwd"));
                int isVisible = cursor.getInt(cursor.getColumnIndex("_isVisible"));
                user = new User(uid, upho, upwd, isVisible);
                // Only the first matching row is read; the break leaves any further rows with the
                // same _uid unread.
                break;
            }
        }
        cursor.close();
        return user;
    }

    private List<User> queryAll() {
        Cursor cursor = database.query(TABLE, null, null, null, null, null, null);
        List<User> userList = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getCount() > 0) {
                String uid = cursor.getString(cursor.getColumnIndex("_uid"));
                String upho = cursor.getString(cursor.getColumnIndex("_upho"));
                String upwd = cursor.getString(cursor.getColumnIndex("_upwd"));
                int isVisible = cursor.getInt(cursor.getColumnIndex("_isVisible"));
                User user = new User(uid, upho, upwd, isVisible);
                userList.add(user);
            }
        }
        cursor.close();

        return userList;
    }

    private boolean contains(String upho){
        Cursor cursor = database.query(TABLE, null, "_upho=?", new String[]{upho},
                null, null, null);
        // Any matching row counts, so several rows with the same _upho still give true.
        if (cursor.getCount()>0){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    private boolean changeVisible(String upho, int isVisible) {
        ContentValues values = new ContentValues();
        values.put("_isVisible", isVisible);
        int rows = database.update(TABLE, values, "_upho=?", new String[]{upho});
        // True when at least one row with this _upho changed; every matching row gets the new
        // value.
        if (rows != 0) {
            return true;
        }
        return false;
    }


}
