package com.veltazo.engine.resource;

import com.veltazo.engine.event.ImageAsset;
import com.veltazo.engine.event.InputListener;
import com.veltazo.engine.property.PropertyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of a scene's elements: loads their images through the platform and holds the
 * named variables that property values refer to and triggers set.
 */
public class ResourceLoader {
    private final InputListener platform;
    private final Map<String, Float> variables = new HashMap<String, Float>();
    private final Map<String, List<PropertyValue>> watchers = new HashMap<String, List<PropertyValue>>();

    public ResourceLoader(final InputListener platform) {
        this.platform = platform;
    }

    public ImageAsset loadImage(final String name) {
        return platform != null ? platform.loadImage(name, 1f, 0) : null;
    }

    public Float getVariable(final String name) {
        return variables.get(name);
    }

    /**
     * Follow a variable: the value hears of each later change.
     */
    public void watch(final String name, final PropertyValue value) {
        List<PropertyValue> list = watchers.get(name);
        if (list == null) {
            list = new ArrayList<PropertyValue>();
            watchers.put(name, list);
        }
        list.add(value);
    }

    public void setVariable(final String name, final float value) {
        variables.put(name, value);
        List<PropertyValue> list = watchers.get(name);
        if (list != null) {
            for (PropertyValue watcher : new ArrayList<PropertyValue>(list)) {
                watcher.onVariableChanged(value);
            }
        }
    }
}
