/*
 * Builds, creating folders as needed, an amapsdk/offlineMap folder on external storage and returns
 * its path with a trailing slash so file names can be appended. If storage is not mounted, it
 * returns cacheDir unchanged without touching the disk.
 */
package com.telsavo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 地图下载工具类
 *
 */
public class OffLineMapUtils {

    public static String getSdCacheDir(Context context) {
        String cacheDir = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            File mapDir = new File(sdDir, "amapsdk");
            if (!mapDir.exists()) {
                mapDir.mkdir();
            }

            File offlineMapDir = new File(mapDir, "offlineMap");
            if (!offlineMapDir.exists()) {
                offlineMapDir.mkdir();
            }

            cacheDir = offlineMapDir.toString() + "/";
        }
        return cacheDir;
    }

}
