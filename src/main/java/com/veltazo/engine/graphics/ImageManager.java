package com.veltazo.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.veltazo.engine.event.ImageAsset;
import com.veltazo.engine.event.InputListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the engine's images and keeps the loaded ones in a cache. Loaded images are sampled down
 * so that neither side is larger than the screen's larger side; each quality step halves them
 * once more. The cache is emptied on pause and after an idle delay; dispose recycles every image.
 */
public class ImageManager {
    private int largerSide;
    private int quality;
    private final Map<String, ImageAsset> cache = new HashMap<String, ImageAsset>();
    private final List<ImageAsset> assets = new ArrayList<ImageAsset>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable trim = new Runnable() {
        public void run() {
            cache.clear();
        }
    };

    public void setSize(final int smallerSide, final int largerSide) {
        // Images are bounded by the larger side, so they fit the screen in either orientation.
        this.largerSide = largerSide;
    }

    public void setQuality(final int quality) {
        this.quality = quality;
    }

    public void setListener(final InputListener listener) {
        // The image manager is set up last; it tells the platform it is ready.
        if (listener != null) {
            listener.onReady();
        }
    }

    public void pause() {
        handler.removeCallbacks(trim);
        cache.clear();
    }

    /**
     * Empty the cache once the engine has stayed idle for the given time. Any image call before
     * then keeps the cache.
     */
    public void delay(final long millis) {
        handler.removeCallbacks(trim);
        handler.postDelayed(trim, millis);
    }

    public ImageAsset createImage(final int width, final int height, final Bitmap.Config config) {
        handler.removeCallbacks(trim);
        ImageAsset asset = new ImageAsset(Bitmap.createBitmap(width, height, config));
        assets.add(asset);
        return asset;
    }

    /**
     * Load an image file, scaled by the given factor. The same name, scale and flags give the
     * cached image while it stays in the cache.
     */
    public ImageAsset loadImage(final String name, final float scale, final int flags) {
        handler.removeCallbacks(trim);
        String key = name + "@" + scale + "/" + flags;
        ImageAsset asset = cache.get(key);
        if (asset != null) {
            return asset;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(name, options);
        int fullWidth = options.outWidth, fullHeight = options.outHeight;
        int side = Math.max(fullWidth, fullHeight);
        if (side <= 0) {
            return null;
        }
        int wanted = Math.max(1, Math.round(side * scale));
        if (largerSide > 0 && wanted > largerSide) {
            wanted = largerSide;
        }
        int lower = 1 << Math.max(0, quality);
        int sample = 1;
        while (side / (sample * 2) >= wanted) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample * lower;
        Bitmap bitmap = BitmapFactory.decodeFile(name, options);
        if (bitmap == null) {
            return null;
        }
        int width = Math.max(1, Math.round((float) fullWidth * wanted / side / lower));
        int height = Math.max(1, Math.round((float) fullHeight * wanted / side / lower));
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        asset = new ImageAsset(bitmap);
        assets.add(asset);
        cache.put(key, asset);
        return asset;
    }

    public void dispose() {
        handler.removeCallbacks(trim);
        cache.clear();
        for (ImageAsset asset : assets) {
            if (asset.bitmap != null && !asset.bitmap.isRecycled()) {
                asset.bitmap.recycle();
            }
        }
        assets.clear();
    }
}
