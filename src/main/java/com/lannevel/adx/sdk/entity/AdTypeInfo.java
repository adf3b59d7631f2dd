/*
 * Wraps one So waterfall layer, so request code reads its si as the unit id and its at as the
 * video type. The layer must not be null, because both getters dereference it.
 */
package com.lannevel.adx.sdk.entity;

/**
 * 瀑布流一层的请求信息：所在层（So）与视频类型（"fs" 全屏，其余为激励）。
 */
public final class AdTypeInfo {
    private final AdSetting.Data.As.Wf.So so;

    public AdTypeInfo(AdSetting.Data.As.Wf.So so) {
        this.so = so;
    }

    public AdSetting.Data.As.Wf.So getSo() {
        return so;
    }

    public String getUnitId() {
        return so.getSi();
    }

    public String getVideoAdType() {
        return so.getAt();
    }
}
