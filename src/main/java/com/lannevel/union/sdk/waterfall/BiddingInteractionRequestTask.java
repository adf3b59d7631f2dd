/*
 * Runs one third-party bidding interstitial request for the Bso at index, on a clone of the shared
 * slot that takes that entry's channel, unit id and validity. Before the request is sent,
 * AdReporter.clearSlot is called for this slot and channel if the slot already has cached
 * waterfall interstitials. Results go to a BiddingInteractionListener bound to this task and the
 * clone.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.List;

final class BiddingInteractionRequestTask implements Runnable {

    final BiddingAdManager manager;
    final UnionAdSlot slot;
    final List bsoList;
    final int index;

    BiddingInteractionRequestTask(BiddingAdManager manager, UnionAdSlot slot, List bsoList, int index) {
        this.manager = manager;
        this.slot = slot;
        this.bsoList = bsoList;
        this.index = index;
    }

    @Override
    public final void run() {
        //发起bidding第三方插屏竞价请求
        try {
            UnionAdSlot slot2 = slot.clone();
            BLogger.d("UAD_LOG", "发起第三方bidding插屏竞价请求:" + "unitId=" + (((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getSi()));
            //初始化缓存方法
            BiddingInteractionListener listener = new BiddingInteractionListener(this, slot2);
            slot2.setWf_switch("2");
            String adn = ((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getId();
            String unitId = ((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getSi();
            slot2.setValid_time(((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getVt());
            slot2.setUnitId(unitId);
            // Reads interactionCache, the waterfall interstitial cache, not
            // biddingInteractionCache.
            List<UnionInteractionAd> cachedAds = BiddingAdManager.interactionCache.get(slot2.getSlotId());
            if (cachedAds != null && cachedAds.size() > 0) {
                //清除历史上一次加载的数据
                AdReporter.clearSlot(slot2, adn);
            }
            // Exceptions other than a clone failure are swallowed, so one bad entry skips only its
            // own request.
            BiddingAdManager.requestInteraction(slot2, adn, listener, null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }
}
