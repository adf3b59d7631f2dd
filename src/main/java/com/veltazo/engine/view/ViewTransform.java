package com.veltazo.engine.view;

import com.veltazo.engine.widget.HotspotRegion;

/**
 * The view's zoom and pan. A hotspot registered with it gets its bounds rebuilt with the offset.
 */
public class ViewTransform {
    private final float scale;
    private final float offsetX, offsetY;

    public ViewTransform(final float scale, final float offsetX, final float offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public float getScale() {
        return scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void registerHotspot(final HotspotRegion hotspot) {
        hotspot.updateBounds();
    }
}
