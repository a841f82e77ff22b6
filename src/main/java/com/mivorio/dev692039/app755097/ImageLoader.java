/*
 * Wraps an LruCache of decoded thumbnails in a process-wide singleton. load returns a cached
 * drawable at once, or starts the caller's ThumbnailTask, which decodes in the background and
 * stores its result back through put. The task sets the image only on a view whose tag still names
 * the asset, so callers tag the view with the asset path.
 */
package com.mivorio.dev692039.app755097;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's thumbnail cache, keyed by asset path, sized to an eighth of the app's memory class.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageLoader(Context context) {
        int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // The budget is in bytes, since sizeOf reports each bitmap's byte count; a memory class of
        // 64 gives 64 * 1024 * 1024 / 8 = 8388608 bytes.
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context keeps an activity out of the static field.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail, or null after setting the task going.
     */
    public BitmapDrawable load(String assetPath, ThumbnailTask task) {
        // On a miss the caller gets null and shows nothing until the task posts its result.
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
