package com.veltazo.engine.widget;

import com.veltazo.engine.resource.ResourceLoader;

import org.xmlpull.v1.XmlPullParser;

/**
 * {@code <Trigger event="down|up|click|double" variable="name" value="1"/>}: when its event
 * happens, fire sets the variable in the loader (and so every property that follows it).
 */
public class Trigger {
    String event;
    private String variable;
    private float value;
    private final ResourceLoader loader;

    public Trigger(final ResourceLoader loader) {
        this.loader = loader;
    }

    /**
     * Read the attributes and skip to the end tag. A trigger without a variable or with a value
     * that is no number is invalid.
     */
    public boolean parse(final XmlPullParser parser, final String endTag) {
        event = parser.getAttributeValue(null, "event");
        variable = parser.getAttributeValue(null, "variable");
        String text = parser.getAttributeValue(null, "value");
        boolean valid = variable != null;
        try {
            value = text != null ? Float.parseFloat(text) : 1;
        } catch (NumberFormatException e) {
            valid = false;
        }
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.END_TAG && endTag.equals(parser.getName())) {
                    return valid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void fire() {
        loader.setVariable(variable, value);
    }
}
