/*
 * Answers the SDK's configuration queries from one parsed AdSetting, the RfxEntity passed with it
 * and a server url. The constructor keeps the setting's Data, and every getter reads that Data;
 * the per-slot getters first look the id up through slot(). When a slot id is not configured,
 * these getters return 0, null or an empty list instead of failing. Every list getter except
 * getSlotIdBuff returns a new copy, so callers can remove entries without changing the
 * configuration.
 */
package com.lannevel.adx.sdk;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.RfxEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告配置的读取：广告位、渠道代码位、瀑布流、补余、重试与缓存参数，均取自后台下发的 AdSetting / RfxEntity。
 */
public final class AdxManager {
    private final AdSetting.Data data;
    private final RfxEntity rfxEntity;
    private final String serverUrl;

    AdxManager(AdSetting setting, RfxEntity rfxEntity, String serverUrl) {
        this.data = setting.data;
        this.rfxEntity = rfxEntity;
        // A non-empty serverUrl argument overrides the configured server, and a null or empty
        // argument falls back to data.server.
        this.serverUrl = !TextUtils.isEmpty(serverUrl) ? serverUrl : data.server;
    }

    /**
     * Returns null when the id is not a key of the slots map, which is why every caller checks the
     * result before reading fields.
     */
    private AdSetting.Data.As slot(long slotId) {
        return data.slots.get(slotId);
    }

    /** 广告后台地址，未配置时为空串 */
    public String getServerUrl() {
        return serverUrl == null ? "" : serverUrl;
    }

    public boolean isDebug() {
        return data.debug;
    }

    public String getAppId(String network) {
        return data.appIds.get(network);
    }

    public String getAdUnitId(long slotId, String network) {
        AdSetting.Data.As as = slot(slotId);
        // Returns null both for an unknown slot and for a network with no unit id entry.
        return as == null ? null : as.unitIds.get(network);
    }

    /** adType 如 "rw"：先取 渠道_类型 的代码位，没有时取渠道的代码位 */
    public String getAdUnitId(long slotId, String network, String adType) {
        AdSetting.Data.As as = slot(slotId);
        if (as == null) {
            return null;
        }
        // For example, network "tt" with adType "rw" first looks up "tt_rw"; only if that key is
        // absent does it return the plain "tt" entry, which may itself be null.
        String unitId = as.unitIds.get(network + "_" + adType);
        return unitId != null ? unitId : as.unitIds.get(network);
    }

    public int getSlotType(long slotId, String network) {
        AdSetting.Data.As as = slot(slotId);
        if (as == null) {
            return 0;
        }
        String type = as.sdkSlotTypes.get(network);
        // A per-network type overrides the slot's own st. The stored string must be a decimal
        // integer, e.g. "3" gives 3; any other text makes parseInt throw NumberFormatException.
        return type != null ? Integer.parseInt(type) : as.slotType;
    }

    public int getWfSlotType(long slotId) {
        AdSetting.Data.As as = slot(slotId);
        // As always builds a Wf, so an unknown slot is the only case that needs the 0 fallback.
        return as == null ? 0 : as.wf.slotType;
    }

    /** 补余列表，每次一份新的可改列表 */
    public List<String> getBackupSdkList(String sdkId) {
        List<String> list = data.backupSdks.get(sdkId);
        // Copies the list, so the caller gets a mutable list even when the configured one is the
        // immutable empty list.
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public List<String> getNotSupportSdkList() {
        return new ArrayList<>(data.notSupportSdks);
    }

    /** 瀑布流各层，每次一份新的列表（请求会逐层取走） */
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        AdSetting.Data.As as = slot(slotId);
        // Returns a CopyOnWriteArrayList, so layers can be removed while other code is still
        // iterating the same list, without a ConcurrentModificationException.
        return as == null ? new CopyOnWriteArrayList<AdSetting.Data.As.Wf.So>() : new CopyOnWriteArrayList<>(as.wf.so);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId) {
        AdSetting.Data.As as = slot(slotId);
        return as == null ? new ArrayList<AdSetting.Data.As.Wf.Bso>() : new ArrayList<>(as.wf.bso);
    }

    public int getWfReqCount(long slotId) {
        AdSetting.Data.As as = slot(slotId);
        return as == null ? 0 : as.wf.reqCount;
    }

    public int getCacheSize(long slotId) {
        AdSetting.Data.As as = slot(slotId);
        return as == null ? 0 : as.wf.cacheSize;
    }

    public int getRetryCount(long slotId) {
        AdSetting.Data.As as = slot(slotId);
        return as == null ? 0 : as.wf.retryCount;
    }

    public long getBiddingSlotId() {
        return data.biddingSlotId;
    }

    public long getHighestSlotId() {
        return data.highestSlotId;
    }

    public long getOtherAdSlotId() {
        return data.otherAdSlotId;
    }

    public List<Long> getSlotIdBuff() {
        // Returns a read-only view of the live configured list rather than a copy, so any add or
        // remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableList(data.slotIdBuff);
    }

    /** 配置中的全部广告位id */
    public List<Long> getSlotIds() {
        // The ids come from the slots HashMap, so their order is not the order of the "as" array.
        return new ArrayList<>(data.slots.keySet());
    }

    public boolean isBiddingJD() {
        return data.biddingJD;
    }

    public int getLcnCount() {
        return data.lcnCount;
    }

    public double getLrqc() {
        return data.lrqc;
    }

    public RfxEntity getRfxEntity() {
        return rfxEntity;
    }

    public boolean isVivoEnable() {
        return data.vivoEnable;
    }

    public long getFullAdRewardTime() {
        return data.fullAdRewardTime;
    }

    public boolean isClose() {
        return data.close;
    }
}
