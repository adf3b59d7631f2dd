/*
 * Parses the backend's configuration JSON into final fields. Data holds the app-wide switches, ids
 * and lists, and its slots map links each slot id to an As. Each As owns one Wf, which holds its
 * waterfall layers (So) and bidding sources (Bso). The constructor requires a data object and each
 * As requires an id; most other keys are optional and fall back to false, 0, empty strings, empty
 * maps or empty lists, so readers need no null checks. The strings and list helpers build those
 * maps and lists from JSON objects and arrays.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告后台下发的配置：{"code":0,"data":{...,"as":[{"id":广告位,...,"wf":{...,"so":[...],"bso":[...]}}]}}。
 */
public final class AdSetting {
    public final Data data;

    public AdSetting(String json) throws JSONException {
        // getJSONObject throws JSONException when data is missing or not an object, so a bad
        // answer fails here instead of giving an empty setting.
        data = new Data(new JSONObject(json).getJSONObject("data"));
    }

    public static final class Data {
        public final boolean debug;
        /** 广告后台地址（上报、adx竞价） */
        public final String server;
        /** 各渠道应用id */
        public final Map<String, String> appIds;
        public final long biddingSlotId;
        public final long highestSlotId;
        public final long otherAdSlotId;
        public final List<Long> slotIdBuff;
        public final boolean biddingJD;
        public final int lcnCount;
        public final double lrqc;
        public final List<String> notSupportSdks;
        public final boolean vivoEnable;
        public final boolean close;
        public final long fullAdRewardTime;
        /** 补余列表，按首选渠道 */
        public final Map<String, List<String>> backupSdks;
        /** 广告位配置，按广告位id */
        public final Map<Long, As> slots = new HashMap<>();

        Data(JSONObject o) throws JSONException {
            debug = o.optBoolean("debug");
            server = o.optString("server");
            // A missing ai object gives an empty map, so getAppId then returns null for every
            // network.
            appIds = strings(o.optJSONObject("ai"));
            biddingSlotId = o.optLong("bsi");
            highestSlotId = o.optLong("hsi");
            otherAdSlotId = o.optLong("osi");
            slotIdBuff = new ArrayList<>();
            JSONArray sib = o.optJSONArray("sib");
            for (int i = 0; sib != null && i < sib.length(); i++) {
                // getLong accepts numbers and numeric strings; any other entry throws and fails
                // the whole setting.
                slotIdBuff.add(sib.getLong(i));
            }
            biddingJD = o.optBoolean("jd");
            lcnCount = o.optInt("lcn");
            // lrqc is 0 when the key is absent or cannot be read as a number.
            lrqc = o.optDouble("lrqc", 0);
            // A missing nss array gives the immutable empty list, which AdxManager copies before
            // handing it out.
            notSupportSdks = list(o.optJSONArray("nss"));
            vivoEnable = o.optBoolean("ve");
            close = o.optBoolean("cl");
            fullAdRewardTime = o.optLong("frt");
            backupSdks = new HashMap<>();
            JSONObject bk = o.optJSONObject("bk");
            if (bk != null) {
                for (Iterator<String> it = bk.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // A key whose value is not an array maps to an immutable empty list. For
                    // example, {"bk":{"x":["y","z"],"w":1}} gives x mapped to [y, z] and w mapped
                    // to an empty list.
                    backupSdks.put(key, list(bk.optJSONArray(key)));
                }
            }
            JSONArray as = o.optJSONArray("as");
            for (int i = 0; as != null && i < as.length(); i++) {
                As slot = new As(as.getJSONObject(i));
                // A later slot with the same id replaces the earlier one in the map.
                slots.put(slot.id, slot);
            }
        }

        /** 广告位 */
        public static final class As {
            public final long id;
            public final int slotType;
            /** 各渠道代码位：键为渠道（tt）或渠道_类型（tt_rw） */
            public final Map<String, String> unitIds;
            /** 各渠道的广告位类型 */
            public final Map<String, String> sdkSlotTypes;
            public final Wf wf;

            As(JSONObject o) throws JSONException {
                // getLong makes id mandatory: a slot without a readable id fails the whole
                // setting.
                id = o.getLong("id");
                slotType = o.optInt("st");
                unitIds = strings(o.optJSONObject("ui"));
                sdkSlotTypes = strings(o.optJSONObject("su"));
                JSONObject w = o.optJSONObject("wf");
                // A missing wf is built from an empty object, so wf is never null; all its numbers
                // are then 0 and both lists are empty.
                wf = new Wf(w != null ? w : new JSONObject());
            }

            /** 瀑布流 */
            public static final class Wf {
                public final int slotType;
                public final int reqCount;
                public final int cacheSize;
                public final int retryCount;
                public final List<So> so = new ArrayList<>();
                public final List<Bso> bso = new ArrayList<>();

                Wf(JSONObject o) throws JSONException {
                    slotType = o.optInt("st");
                    // Negative request counts are clamped to 0: rc -2 gives 0 and rc 3 stays 3.
                    // The other counts are kept as sent, even when negative.
                    reqCount = Math.max(0, o.optInt("rc"));
                    cacheSize = o.optInt("cs");
                    retryCount = o.optInt("rty");
                    JSONArray a = o.optJSONArray("so");
                    for (int i = 0; a != null && i < a.length(); i++) {
                        // Layers keep the order of the so array, and a non-object entry makes
                        // getJSONObject throw.
                        so.add(new So(a.getJSONObject(i)));
                    }
                    a = o.optJSONArray("bso");
                    for (int i = 0; a != null && i < a.length(); i++) {
                        bso.add(new Bso(a.getJSONObject(i)));
                    }
                }

                /** 瀑布流的一层：渠道、代码位、层级、有效期、期望cpm、视频类型（rw 激励 / fs 全屏） */
                public static final class So {
                    private final String id;
                    private final String si;
                    private final int pos;
                    private final long vt;
                    private final String cpm;
                    private final String at;

                    So(JSONObject o) {
                        id = o.optString("id");
                        si = o.optString("si");
                        pos = o.optInt("pos");
                        vt = o.optLong("vt");
                        // cpm stays a string and is "0" when the key is missing.
                        cpm = o.optString("cpm", "0");
                        // at is "rw" when the key is missing.
                        at = o.optString("at", "rw");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getAt() {
                        return at;
                    }
                }

                /** 第三方bidding源：渠道、代码位、有效期 */
                public static final class Bso {
                    private final String id;
                    private final String si;
                    private final long vt;

                    Bso(JSONObject o) {
                        id = o.optString("id");
                        si = o.optString("si");
                        vt = o.optLong("vt");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }
                }
            }
        }
    }

    static Map<String, String> strings(JSONObject o) {
        // Each value is stored through optString, so {"tt":123} gives tt mapped to "123". A null
        // input gives an empty mutable map.
        Map<String, String> map = new HashMap<>();
        if (o != null) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, o.optString(key));
            }
        }
        return map;
    }

    static List<String> list(JSONArray a) {
        if (a == null) {
            // A null input returns the immutable empty list while any other input gets a new
            // ArrayList, so only copies of these lists are safe to modify.
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            // Entries that are not strings are converted by optString.
            list.add(a.optString(i));
        }
        return list;
    }
}
