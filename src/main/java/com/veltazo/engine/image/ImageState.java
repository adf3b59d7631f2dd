package com.veltazo.engine.image;

import com.veltazo.engine.event.ImageAsset;
import com.veltazo.engine.resource.ResourceLoader;
import com.veltazo.engine.view.ViewTransform;

import org.xmlpull.v1.XmlPullParser;

/**
 * One image of a hotspot ({@code <Normal src/>} or {@code <Pressed .../>}): the asset loaded
 * for its src, the transform its hotspot hands in, and whether it is shown.
 */
public class ImageState {
    private final ResourceLoader loader;
    private ViewTransform transform;
    private ImageAsset asset;
    private boolean visible;

    public ImageState(final ResourceLoader loader) {
        this.loader = loader;
    }

    public void setTransform(final ViewTransform transform) {
        this.transform = transform;
    }

    /**
     * Read the image's src and skip to the end tag. An image without src is invalid.
     */
    public boolean parse(final XmlPullParser parser, final String endTag) {
        try {
            String src = parser.getAttributeValue(null, "src");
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

    public void show() {
        visible = true;
    }

    public void hide(final boolean immediately) {
        visible = false;
    }

    public boolean isVisible() {
        return visible;
    }
}
