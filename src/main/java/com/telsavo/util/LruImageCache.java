/*
 * One shared instance, created on the first instance() call, keeps bitmaps by URL for Volley's
 * ImageLoader and evicts the least recently used ones once the size limit is passed.
 */
package com.telsavo.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片的内存缓存，占用可用内存的八分之一
 */
public class LruImageCache implements ImageLoader.ImageCache {
    private static LruImageCache cache;
    private final LruCache<String, Bitmap> mMemoryCache;

    private LruImageCache() {
        // The limit is in bytes: a 256 MB heap ceiling gives 32 MB.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts each entry by its bitmap's byte size so that entries are measured in the
                // same unit as the byte limit.
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized LruImageCache instance() {
        if (cache == null) {
            cache = new LruImageCache();
        }
        return cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mMemoryCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mMemoryCache.put(url, bitmap);
    }
}
