// Stand-in for the install SDK's device-token handler (outside code), registered by the host app.
package com.bytedance.bdinstall;

public interface u1d10 {
    void द(String deviceToken, u1b9a config);
}
