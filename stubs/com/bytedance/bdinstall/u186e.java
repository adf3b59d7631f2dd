// Stand-in for the install SDK's event-logger callback (outside code), implemented by the host app.
package com.bytedance.bdinstall;

import org.json.JSONObject;

public interface u186e {
    void द(String event, JSONObject params);
}
