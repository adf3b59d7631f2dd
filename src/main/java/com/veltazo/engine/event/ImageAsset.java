package com.veltazo.engine.event;

import android.graphics.Bitmap;

/**
 * A handle to one image made by the image manager.
 */
public class ImageAsset {
    public final Bitmap bitmap;

    public ImageAsset(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
