package com.veltazo.engine.widget;

import android.graphics.RectF;

import com.veltazo.engine.image.ImageState;
import com.veltazo.engine.property.PropertyValue;
import com.veltazo.engine.property.PropertyValue.PropertyListener;
import com.veltazo.engine.resource.ResourceLoader;
import com.veltazo.engine.resource.interaction.TouchInteractive;
import com.veltazo.engine.resource.interaction.Widget;
import com.veltazo.engine.view.ViewTransform;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * A hotspot detects touch events in a rectangular region of the screen.
 * A hotspot has normal and pressed images, and fires its triggers on down,
 * up, click and double tap events.
 */
public class HotspotRegion implements TouchInteractive, Widget, PropertyListener {
    /**
     * bounds is the only field that hit-testing reads. updateBounds rebuilds it from the four
     * position values plus the transform offset.
     */
    protected ResourceLoader loader;
    protected String name;
    protected RectF bounds;
    protected ImageState normalImage, pressedImage;
    protected ArrayList<Trigger> triggers;
    protected PropertyValue xValue, yValue, widthValue, heightValue, visibilityValue;
    protected boolean hidden;
    protected ViewTransform transform;
    
    /**
     * Constructor.
     * 
     * @param loader the resource loader to use for image assets
     */
    public HotspotRegion(ResourceLoader loader) {
        this.loader = loader;
        bounds = new RectF();
        triggers = new ArrayList<Trigger>();
    }
    
    /**
     * Parse a child of the <Hotspot> tag.
     * 
     * @param parser the xml parser
     */
    private void parseChild(final XmlPullParser parser) {
        // Unknown child tags are ignored. A trigger is kept only if it parses. A failed image
        // parse resets that field to null, so the show and hide calls elsewhere skip it.
        if ("Trigger".equals(parser.getName())) {
            Trigger trigger = new Trigger(loader);
            if (trigger.parse(parser, "Trigger")) {
                triggers.add(trigger);
            }
        } else if (parser.getName().equals("Normal")) {
            normalImage = new ImageState(loader);
            // The transform has to be set through setTransform before parsing, or the image
            // receives a null transform.
            normalImage.setTransform(transform);
            if (!normalImage.parse(parser, "Normal")) {
                normalImage = null;
            }
        } else if (parser.getName().equals("Pressed")) {
            pressedImage = new ImageState(loader);
            pressedImage.setTransform(transform);
            if (!pressedImage.parse(parser, "Pressed")) {
                pressedImage = null;
            }
        }
    }
    
    @Override
    public void setHidden(final String hiddenValue) {
        if (hiddenValue.equals("true")) {
            hidden = true;
        } else if (hiddenValue.equals("false")) {
            hidden = false;
        } else if (hiddenValue.equals("toggle")) {
            hidden = !hidden;
        }
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public void onDragStart(final float screenX, final float screenY) {
        // do nothing, hotspots ignore dragging
    }

    @Override
    public void setHiddenValue(String hiddenValue) {
        setHidden(hiddenValue);
    }
    
    @Override
    public boolean isInactive() {
        // A hidden hotspot is inactive. So is any zoom other than exactly 1.0. With no transform,
        // only the hidden flag counts.
        if (hidden)
            return true;
        else if (transform != null)
            return transform.getScale() != 1.0f;
        else
            return false;
    }
    
    @Override
    public void onDragEnd(final float screenX, final float screenY) {
        // do nothing, hotspots ignore dragging
    }
    
    /**
     * Update the local bounds rectangle. Should be called every time
     * any of the rectangle's position values change.
     */
    public void updateBounds() {
        // These are null until parseUntilEnd runs, so property callbacks that arrive earlier leave
        // bounds untouched.
        if (xValue == null || yValue == null || widthValue == null || heightValue == null) {
            return; // No values - we will fail to set the values
        }
        // Example: x=10, y=20, w=100, h=50 with a transform offset of (5, 0) gives bounds (15, 20,
        // 115, 70).
        bounds.set(xValue.getValue(), yValue.getValue(), xValue.getValue() + widthValue.getValue(), 
                yValue.getValue() + heightValue.getValue());
        if (transform != null) {
            bounds.offset(transform.getOffsetX(), transform.getOffsetY());
        }
    }

    @Override
    public void onDown(final float screenX, final float screenY) {
        // Triggers fire in the order they were parsed. A trigger with a null event never fires.
        for (Trigger trigger : triggers) {
            if (trigger.event != null && trigger.event.equals("down")) {
                trigger.fire();
            }
        }
        // Switches to the pressed look. onUp and onClick switch back to the normal image.
        if (pressedImage != null)
            pressedImage.show();
        if (normalImage != null)
            normalImage.hide(true);
    }
    
    @Override
    public void onCommand(final String command) {
        // do nothing, hotspots ignore commands
    }
    
    /**
     * Return the raw value of the property, or the default value if the property
     * is null.
     * 
     * @param property the property value
     * @param defaultValue the default value
     */
    public String valueOrDefault(final PropertyValue property, final String defaultValue) {
        return property != null ? property.rawValue : defaultValue;
    }

    @Override
    public void onDoubleTap() {
        for (Trigger trigger : triggers) {
            if (trigger.event != null && trigger.event.equals("double")) {
                trigger.fire();
            }
        }
    }

    public void setTransform(final ViewTransform transform) {
        this.transform = transform;
    }
    
    @Override
    public void onPropertyChanged(final String property, final float value) {
        // The visibility property is matched by its raw attribute text, or by the literal
        // "visibility" when none was parsed. A change to any other property counts as a position
        // change and rebuilds bounds.
        if (property != null && property.equals(valueOrDefault(visibilityValue, "visibility"))) {
            // Zero, negative or NaN hides the hotspot. Any positive value shows it.
            hidden = !(value > 0);
        } else {
            updateBounds();
        }
    }
    
    @Override
    public boolean contains(final float screenX, final float screenY) {
        // RectF.contains excludes the right and bottom edges and is false for an empty rectangle,
        // so a hotspot with zero width or height never matches.
        return bounds.contains(screenX, screenY);
    }

    /**
     * Parse the Hotspot definition until the given tag string is found. All
     * tags inside the Hotspot element are parsed as children of the hotspot.
     * 
     * @param parser the XML parser
     * @param tag the end tag
     * @return whether the definition was successfully parsed
     */
    public boolean parseUntilEnd(final XmlPullParser parser, final String tag) {
        try {
            name = parser.getAttributeValue(null, "name");
            xValue = new PropertyValue(loader, null, parser.getAttributeValue(null, "x"), 0, this, true);
            yValue = new PropertyValue(loader, null, parser.getAttributeValue(null, "y"), 0, this, true);
            widthValue = new PropertyValue(loader, null, parser.getAttributeValue(null, "w"), 0, this, true);
            heightValue = new PropertyValue(loader, null, parser.getAttributeValue(null, "h"), 0, this, true);
            visibilityValue = new PropertyValue(loader, "visibility", 
                    parser.getAttributeValue(null, "visibility"), 1, this, false);
            // These first bounds leave out the transform offset. updateBounds adds it on a later
            // property change.
            bounds.set(xValue.getValue(), yValue.getValue(), xValue.getValue() + widthValue.getValue(), 
                    yValue.getValue() + heightValue.getValue());


            int eventType = -1;
            // Each START_TAG goes to parseChild, and the loop stops at the end tag named by tag.
            // If END_DOCUMENT comes first, the method returns false.
            while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    parseChild(parser);
                } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals(tag)) {
                    // Start out showing the normal image
                    if (normalImage != null) {
                        normalImage.show();
                    }
                    if (pressedImage != null) {
                        pressedImage.hide(true);
                    }
                    // All set up; register with transform
                    if (transform != null) {
                        // Registration happens only after a complete parse, so a hotspot that
                        // failed to parse is never registered with the transform.
                        transform.registerHotspot(this);
                    }
                    return true;
                }
            }
        } catch (Throwable t) {
            // Any exception or error returns false. Fields already set stay as they are.
            t.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick() {
        for (Trigger trigger : triggers) {
            if (trigger.event != null && trigger.event.equals("click")) {
                trigger.fire();
            }
        }
        if (pressedImage != null)
            pressedImage.hide(true);
        if (normalImage != null)
            normalImage.show();
    }

    @Override
    public void onUp(final float screenX, final float screenY) {
        for (Trigger trigger : triggers) {
            if (trigger.event != null && trigger.event.equals("up")) {
                trigger.fire();
            }
        }
        if (pressedImage != null)
            pressedImage.hide(true);
        if (normalImage != null)
            normalImage.show();
    }

}
