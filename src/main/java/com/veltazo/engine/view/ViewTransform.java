package com.veltazo.engine.view;

import com.veltazo.engine.widget.HotspotRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * The view's zoom and pan. Registered hotspots get their bounds rebuilt on registration and
 * whenever the offset changes.
 */
public class ViewTransform {
    private final float scale;
    private float offsetX, offsetY;
    private final List<HotspotRegion> hotspots = new ArrayList<HotspotRegion>();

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

    public void setOffset(final float offsetX, final float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        for (HotspotRegion hotspot : hotspots) {
            hotspot.updateBounds();
        }
    }

    public void registerHotspot(final HotspotRegion hotspot) {
        hotspots.add(hotspot);
        hotspot.updateBounds();
    }
}
