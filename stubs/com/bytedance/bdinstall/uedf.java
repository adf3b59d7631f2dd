// Stand-in for the install SDK's device-info bean (outside code): did, iid, client udid, open udid, ssid.
package com.bytedance.bdinstall;

public class uedf {
    private String deviceId;
    private String installId;
    private String clientUdid;
    private String openUdid;
    private String ssid;

    public void ڝ(String deviceId) {
        this.deviceId = deviceId;
    }

    public void ɩ(String installId) {
        this.installId = installId;
    }

    public void Ҿ(String clientUdid) {
        this.clientUdid = clientUdid;
    }

    public void ᗲ(String openUdid) {
        this.openUdid = openUdid;
    }

    public void ҭ(String ssid) {
        this.ssid = ssid;
    }

    /** Install id. */
    public String ɩ() {
        return installId;
    }

    /** Device id. */
    public String द() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "did=" + deviceId + ", iid=" + installId + ", clientudid=" + clientUdid
                + ", openudid=" + openUdid + ", ssid=" + ssid;
    }
}
