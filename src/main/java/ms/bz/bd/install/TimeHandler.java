/*
 * Forced header part that writes the default zone's current offset in whole hours, its id, and the
 * offset in seconds.
 */
package ms.bz.bd.install;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/** timezone (hours), tz_name, tz_offset (seconds); read on every load. */
class TimeHandler extends SubHandler {
    TimeHandler() {
        super(true, false, false);
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getOffset(System.currentTimeMillis());
        // Integer division truncates toward zero: +5:30 (19800000 ms) gives timezone 5 and
        // tz_offset 19800, and -3:30 gives -3 and -12600.
        header.put("timezone", offset / 3600000);
        header.put("tz_name", tz.getID());
        header.put("tz_offset", offset / 1000);
    }
}
