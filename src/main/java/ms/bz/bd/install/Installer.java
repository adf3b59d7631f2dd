/*
 * Contract of the install part: build and expose a JSON register header, apply a register answer
 * to a config, report device info, and flag changes of app id or channel.
 */
package ms.bz.bd.install;

import com.bytedance.bdinstall.u1b9a;
import com.bytedance.bdinstall.uedf;

import org.json.JSONObject;

public interface Installer {
    uedf getDeviceInfo();

    void init(u1b9a config, boolean sync);

    boolean loadHeader();

    JSONObject getHeader();

    boolean isAppIdChanged();

    void startOnce();

    void applyRegisterInfo(JSONObject response, u1b9a config);

    boolean isChannelChanged();

    void reportDeviceInfo();
}
