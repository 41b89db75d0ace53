/*
 * Turns a picked image Uri into a file path. File Uris give their path directly, and other Uris
 * are looked up in the media DATA column.
 */
package com.telsavo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {

    /**
     * 相册返回的图片Uri对应的文件路径
     */
    public static String getPhotoPathFromContentUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // Null comes back when the query gives no cursor or the cursor has no row; the cursor is
        // closed in either case.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
