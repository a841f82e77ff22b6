/*
 * Built on the main thread, the task captures the view weakly, along with its resources and its
 * layout width as the target size. On the thread pool it reads the asset twice: once for the
 * bounds and once to decode with a power-of-two sample size. It then puts the result into
 * ImageLoader's shared cache. Back on the main thread, the drawable is set only while the view
 * exists and its tag equals the asset path, so a reused view shows no stale image.
 */
package com.mivorio.dev692039.app755097;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset at thumbnail size off the main thread, caches it, and sets it on the view while
 * the view's tag still names that asset.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final WeakReference<ImageView> viewRef;
    private final String assetPath;
    private final Resources resources;
    private final int size;

    public ThumbnailTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.assetPath = assetPath;
        this.resources = view.getResources();
        // MATCH_PARENT, WRAP_CONTENT or missing layout params leave size at zero or below, so the
        // sample size stays 1 and the full image is decoded.
        this.size = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            // Halve while both sides stay at least the thumbnail size
            options.inSampleSize = 1;
            // Example: a 480x360 asset for an 80 px tile tries 240x180 (sample 2), then 120x90
            // (sample 4), then stops at 60x45, giving a 120 px wide bitmap.
            while (size > 0 && options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            BitmapDrawable drawable = new BitmapDrawable(resources, decode(options));
            // The cache is reached through the application instance, so
            // MivorioApplication.onCreate must already have run.
            ImageLoader.getInstance(MivorioApplication.getInstance()).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = resources.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closing in finally releases the asset stream even when decoding throws.
            in.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
