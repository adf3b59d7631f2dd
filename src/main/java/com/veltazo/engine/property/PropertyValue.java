package com.veltazo.engine.property;

import com.veltazo.engine.resource.ResourceLoader;

/**
 * A numeric attribute: a literal number, or the name of a loader variable that it follows. A
 * missing attribute, or a variable not yet set, gives the default.
 */
public class PropertyValue {
    /** The attribute text as given, null when absent. Changes are reported under this key. */
    public String rawValue;
    private final PropertyListener listener;
    private float value;

    public interface PropertyListener {
        void onPropertyChanged(String property, float value);
    }

    public PropertyValue(final ResourceLoader loader, final String name, final String raw,
            final float defaultValue, final PropertyListener listener, final boolean dimension) {
        this.rawValue = raw;
        this.listener = listener;
        this.value = defaultValue;
        if (raw == null) {
            return;
        }
        try {
            value = Float.parseFloat(raw);
        } catch (NumberFormatException e) {
            if (loader != null) {
                Float current = loader.getVariable(raw);
                if (current != null) {
                    value = current;
                }
                loader.watch(raw, this);
            }
        }
    }

    public float getValue() {
        return value;
    }

    public void onVariableChanged(final float newValue) {
        value = newValue;
        if (listener != null) {
            listener.onPropertyChanged(rawValue, newValue);
        }
    }
}
