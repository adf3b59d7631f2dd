/*
 * Mutable set of parameters for one ad request. Slot id, type, count and scene are set through
 * Builder. The network app and unit ids, waterfall sort and switch, cpm, validity time, start
 * time, retry count and bidding flags are filled in later through setters. Builder hands out a
 * clone of its template, so two build calls give two independent slots, and later Builder calls do
 * not change a slot that was already built.
 */
package com.lannevel.union.sdk;

/**
 * 广告请求参数：广告位、渠道的应用/代码位、瀑布流层级与开关、期望cpm、有效期、场景等。
 * 并行请求时每个请求用 clone() 得到自己的一份。
 */
public class UnionAdSlot implements Cloneable {
    /**
     * slotId and scene have no public setters; only Builder assigns them.
     */
    private long slotId;
    private int slotType;
    /**
     * Defaults to one ad when the builder sets no count.
     */
    private int adCount = 1;
    private int scene;
    private String appId;
    private String unitId;
    /**
     * Waterfall position, kept as a string.
     */
    private String wf_sort;
    private String wf_switch;
    private String cpm;
    private long valid_time;
    private long startFetchTime;
    private int rty_cn;
    private boolean biddingSlot;
    private boolean bidding;
    private boolean high;
    private boolean otherAD;

    public long getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getScene() {
        return scene;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public void setBiddingSlot(boolean biddingSlot) {
        this.biddingSlot = biddingSlot;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public void setOtherAD(boolean otherAD) {
        this.otherAD = otherAD;
    }

    /**
     * Makes a shallow copy through Object.clone; the copy shares nothing mutable because every
     * field is a primitive or an immutable String. Callers must still catch the declared
     * exception.
     */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        return (UnionAdSlot) super.clone();
    }

    public static class Builder {
        /**
         * Template that the builder setters change; it is never handed out directly.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setScene(int scene) {
            slot.scene = scene;
            return this;
        }

        /**
         * Returning a clone keeps the template private; for example, build(), then setAdCount(3),
         * then build() gives two slots with counts 1 and 3.
         */
        public UnionAdSlot build() {
            try {
                return slot.clone();
            } catch (CloneNotSupportedException e) {
                // Cannot happen because UnionAdSlot implements Cloneable; wrapping the exception
                // keeps build free of checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }
}
