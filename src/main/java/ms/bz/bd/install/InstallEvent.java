package ms.bz.bd.install;

import com.bytedance.bdinstall.uedf;

/** Both the device id and the install id are known. */
public class InstallEvent {
    public final uedf deviceInfo;

    InstallEvent(uedf deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
