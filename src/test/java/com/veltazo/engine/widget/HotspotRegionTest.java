/*
 * Parses one Hotspot element from inline XML into a HotspotRegion. The tests check hit testing,
 * the pressed and normal image swap, click and double-tap triggers that write variables into the
 * ResourceLoader, and how the hidden flag and the visibility variable decide isInactive. parse
 * moves the pull parser onto the Hotspot start tag before parseUntilEnd, which reads up to that
 * element's end tag.
 */
package com.veltazo.engine.widget;

import static org.junit.Assert.*;

import android.util.Xml;
import com.veltazo.engine.image.ImageState;
import com.veltazo.engine.resource.ResourceLoader;
import com.veltazo.engine.view.ViewTransform;
import java.io.StringReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class HotspotRegionTest {
    private static final String XML = "<Scene><Hotspot name=\"door\" x=\"10\" y=\"20\" w=\"100\" h=\"50\" visibility=\"shown\">"
            + "<Trigger event=\"click\" variable=\"opened\" value=\"1\"/>"
            + "<Trigger event=\"double\" variable=\"shown\" value=\"0\"/>"
            + "<Normal src=\"n.png\"/><Pressed src=\"p.png\"/>"
            + "</Hotspot></Scene>";

    private final ResourceLoader loader = new ResourceLoader(null);
    /**
     * With x 10 and w 100 this transform puts the left edge at 15 and the right edge, exclusive,
     * at 115; y 20 and h 50 stay unshifted.
     */
    private final ViewTransform transform = new ViewTransform(1f, 5f, 0f);

    private HotspotRegion parse() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(XML));
        // Skips events until the parser sits on the Hotspot start tag, which parseUntilEnd expects
        // as its starting point.
        while (!(parser.next() == XmlPullParser.START_TAG && "Hotspot".equals(parser.getName()))) { }
        HotspotRegion region = new HotspotRegion(loader);
        region.setTransform(transform);
        assertTrue(region.parseUntilEnd(parser, "Hotspot"));
        return region;
    }

    @Test
    public void parsedHotspotHitTestsAndFiresClick() throws Exception {
        HotspotRegion region = parse();
        assertEquals("door", region.getName());
        assertTrue(region.contains(15, 20));
        assertFalse(region.contains(14, 20));
        assertFalse(region.contains(115, 69));

        region.onDown(12, 22);
        assertTrue(region.pressedImage.isVisible());
        assertFalse(region.normalImage.isVisible());
        region.onUp(12, 22);
        // Releasing the press does not fire the click trigger; only onClick sets opened to 1.
        assertNull(loader.getVariable("opened"));
        region.onClick();
        assertEquals(1f, loader.getVariable("opened"), 0f);
        assertTrue(region.normalImage.isVisible());
        assertFalse(region.pressedImage.isVisible());
    }

    @Test
    public void hiddenByValueFlagAndVisibilityVariable() throws Exception {
        HotspotRegion region = parse();
        assertFalse(region.isInactive());
        region.setHidden("true");
        assertTrue(region.isInactive());
        // setHiddenValue("false") clears the hidden state that setHidden("true") set.
        region.setHiddenValue("false");
        assertFalse(region.isInactive());
        region.setHidden("toggle");
        assertTrue(region.isInactive());
        // A second toggle shows the region again before the double-tap step.
        region.setHidden("toggle");

        // The double trigger sets shown to 0, and since visibility names that variable the region
        // becomes inactive until shown is set to 1.
        region.onDoubleTap();
        assertTrue(region.isInactive());
        loader.setVariable("shown", 1);
        assertFalse(region.isInactive());
        // The transform also affects isInactive: with ViewTransform(2f, 0, 0) the region is
        // inactive even though shown is 1.
        region.setTransform(new ViewTransform(2f, 0, 0));
        assertTrue(region.isInactive());
    }
}
