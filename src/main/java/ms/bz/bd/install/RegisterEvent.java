package ms.bz.bd.install;

import org.json.JSONObject;

/** The register server gave a complete answer. */
public class RegisterEvent {
    public final JSONObject response;

    RegisterEvent(JSONObject response) {
        this.response = response;
    }
}
