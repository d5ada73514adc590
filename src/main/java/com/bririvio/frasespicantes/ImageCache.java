/*
 * Keeps one process-wide LruCache of decoded asset bitmaps, keyed by asset path. loadDrawable
 * answers hits at once. On a miss it queues decode on a single background thread, stores the
 * result and posts it to the caller's ImageLoadCallback on the main looper. decode reads the
 * bitmap's bounds first and shrinks by powers of two to respect the static TextureLimits.
 */
package com.bririvio.frasespicantes;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's cache of decoded assets. Assets are decoded off the main thread and handed to their
 * callback on it.
 */
public class ImageCache {

    /**
     * Left open to the package so tests can drop the singleton and start from an empty cache.
     */
    static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * A single thread decodes queued assets one at a time, in request order.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        this.context = context;
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts each entry in kilobytes to match the limit. For example, an 80x80
                // ARGB_8888 bitmap is 25600 bytes, so it costs 25.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's activity, because the
            // singleton outlives every screen.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once, else null: the asset is then decoded, cached and handed
     * to the callback on the main thread.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two misses for the same path before the first decode ends both decode it, and the later
        // put replaces the earlier one.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decode(context.getAssets(), assetPath);
                // When the open or the decode fails, the callback is never called and the view
                // keeps what it shows.
                if (bitmap == null) {
                    return;
                }
                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // LruCache synchronizes its own operations, so the put can run on the decoder
                // thread.
                cache.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    /** Decodes the asset, halving it until it fits TextureLimits once they are known. */
    static Bitmap decode(AssetManager assets, String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream bounds = assets.open(assetPath);
            // The bounds pass fills outWidth and outHeight without allocating pixels. It uses up
            // the stream, so the asset is opened again below.
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();

            options.inSampleSize = 1;
            // A limit of 0 leaves that side unchecked. For example, a 480x800 photo with limits
            // 300x1000 gives 480 > 300, so the sample size goes to 2. Then 240 and 400 fit, and
            // the loop stops.
            while ((TextureLimits.maxWidth > 0 && options.outWidth / options.inSampleSize > TextureLimits.maxWidth)
                    || (TextureLimits.maxHeight > 0 && options.outHeight / options.inSampleSize > TextureLimits.maxHeight)) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            InputStream in = assets.open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
