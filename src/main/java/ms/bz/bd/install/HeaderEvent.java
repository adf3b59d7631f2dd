package ms.bz.bd.install;

import org.json.JSONObject;

/** The register header was loaded or one of its ids changed. */
public class HeaderEvent {
    public final JSONObject header;

    HeaderEvent(JSONObject header) {
        this.header = header;
    }
}
