/*
 * Parses the adx bid answer into Bid, Admnative and Assets objects. fromJson walks the bids array,
 * and each Bid copies its scalar fields and keeps the raw tracking object. getTrackingUrls turns
 * that object into a list for one event only when asked. Missing strings become empty strings and
 * missing numbers become 0, so only bad JSON syntax or a bid entry that is not an object makes
 * parsing throw.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adx backend's bid answer: {"bids":[bid, ...]}, each bid
 * {"uuid","adSystem","extraInfo","action","price","landingUrl","deeplink",
 *  "tracking":{"show":[url],"impress":[url],"exposure":[url],"complete":[url],"click":[url]},
 *  "admnative":{"adId","assets":[{"title","data","logoUrl","videoUrl","duration"}]}}.
 * Exposure urls may hold the macro __DURATION__ (visible time in ms).
 */
public class AdItem {
  /**
   * The getter returns this live list, so a caller that changes it changes this answer.
   */
  private final List<Bid> bids = new ArrayList<>();

  public List<Bid> getBids() {
    return bids;
  }

  public static AdItem fromJson(String json) throws JSONException {
    AdItem item = new AdItem();
    // A missing or non-array bids value gives an answer with no bids rather than an error.
    JSONArray array = new JSONObject(json).optJSONArray("bids");
    for (int i = 0; array != null && i < array.length(); i++) {
      // getJSONObject throws JSONException when an entry is not an object, which fails the whole
      // parse.
      item.bids.add(new Bid(array.getJSONObject(i)));
    }
    return item;
  }

  public static class Bid {
    private final String uuid;
    private final String adSystem;
    private final String extraInfo;
    private final int action;
    private final double price;
    private final String landingUrl;
    private final String deeplink;
    /**
     * Kept as raw JSON; it is null when the bid has no tracking object, and getTrackingUrls checks
     * for that.
     */
    private final JSONObject tracking;
    private final Admnative admnative;

    public Bid(JSONObject o) {
      uuid = o.optString("uuid");
      adSystem = o.optString("adSystem");
      extraInfo = o.optString("extraInfo");
      action = o.optInt("action");
      // price is 0 when the key is missing or cannot be read as a number.
      price = o.optDouble("price", 0D);
      landingUrl = o.optString("landingUrl");
      deeplink = o.optString("deeplink");
      tracking = o.optJSONObject("tracking");
      JSONObject native_ = o.optJSONObject("admnative");
      // admnative stays null when the key is absent, and AdHelper.isValidBid then treats the bid
      // as invalid.
      admnative = native_ == null ? null : new Admnative(native_);
    }

    public String getUuid() {
      return uuid;
    }

    public String getAdSystem() {
      return adSystem;
    }

    public String getExtraInfo() {
      return extraInfo;
    }

    public int getAction() {
      return action;
    }

    public double getPrice() {
      return price;
    }

    public String getLandingUrl() {
      return landingUrl;
    }

    public String getDeeplink() {
      return deeplink;
    }

    /** Tracking urls of one event ("show", "impress", "exposure", "complete", "click"). */
    public List<String> getTrackingUrls(String event) {
      JSONArray array = tracking == null ? null : tracking.optJSONArray(event);
      if (array == null) {
        // No tracking object or no array for this event gives an immutable empty list; otherwise a
        // new list is built. For example, {"click":["a","b"]} gives [a, b] for "click" and an
        // empty list for "show".
        return Collections.emptyList();
      }
      List<String> urls = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        // optString turns each entry into a string, and the urls keep their array order.
        urls.add(array.optString(i));
      }
      return urls;
    }

    public Admnative getAdmnative() {
      return admnative;
    }

    public static class Admnative {
      private final String adId;
      private final List<Assets> assets = new ArrayList<>();

      Admnative(JSONObject o) {
        adId = o.optString("adId");
        JSONArray array = o.optJSONArray("assets");
        for (int i = 0; array != null && i < array.length(); i++) {
          // Assets keep the order of the assets array.
          assets.add(new Assets(array.optJSONObject(i)));
        }
      }

      public String getAdId() {
        return adId;
      }

      public List<Assets> getAssets() {
        return assets;
      }

      public static class Assets {
        private final String title;
        private final String data;
        private final String logoUrl;
        private final String videoUrl;
        private final double duration;

        Assets(JSONObject o) {
          title = o.optString("title");
          data = o.optString("data");
          logoUrl = o.optString("logoUrl");
          videoUrl = o.optString("videoUrl");
          // duration is 0 when the key is absent or cannot be read as a number.
          duration = o.optDouble("duration", 0D);
        }

        public String getTitle() {
          return title;
        }

        public String getData() {
          return data;
        }

        public String getLogoUrl() {
          return logoUrl;
        }

        public String getVideoUrl() {
          return videoUrl;
        }

        public double getDuration() {
          return duration;
        }
      }
    }
  }
}
