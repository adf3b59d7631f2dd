package ms.bz.bd.install;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** req_id: a fresh id for each header sent to the register server. */
class ServerHandler extends SubHandler {
    ServerHandler() {
        super(true, true, false);
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        header.put("req_id", UUID.randomUUID().toString());
    }
}
