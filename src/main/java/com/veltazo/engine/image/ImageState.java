package com.veltazo.engine.image;

import android.graphics.Canvas;

import com.veltazo.engine.event.ImageAsset;
import com.veltazo.engine.resource.ResourceLoader;
import com.veltazo.engine.view.ViewTransform;

import org.xmlpull.v1.XmlPullParser;

/**
 * One image of a hotspot ({@code <Normal src x y/>} or {@code <Pressed .../>}), drawn at its
 * position moved by the transform while shown.
 */
public class ImageState {
    private final ResourceLoader loader;
    private ViewTransform transform;
    private ImageAsset asset;
    private float x, y;
    private boolean visible;

    public ImageState(final ResourceLoader loader) {
        this.loader = loader;
    }

    public void setTransform(final ViewTransform transform) {
        this.transform = transform;
    }

    /**
     * Read the image attributes and skip to the end tag. An image without src is invalid.
     */
    public boolean parse(final XmlPullParser parser, final String endTag) {
        try {
            String src = parser.getAttributeValue(null, "src");
            x = number(parser.getAttributeValue(null, "x"));
            y = number(parser.getAttributeValue(null, "y"));
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.END_TAG && endTag.equals(parser.getName())) {
                    if (src == null) {
                        return false;
                    }
                    asset = loader != null ? loader.loadImage(src) : null;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static float number(final String text) {
        return text != null ? Float.parseFloat(text) : 0;
    }

    public void show() {
        visible = true;
    }

    public void hide(final boolean immediately) {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void draw(final Canvas canvas) {
        if (!visible || asset == null || asset.bitmap == null) {
            return;
        }
        float left = x, top = y;
        if (transform != null) {
            left += transform.getOffsetX();
            top += transform.getOffsetY();
        }
        canvas.drawBitmap(asset.bitmap, left, top, null);
    }
}
