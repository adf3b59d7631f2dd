/*
 * Runs one third-party bidding feed request for the Bso at index, on a clone of the shared slot,
 * so parallel tasks for the same slot each carry their own unit id and validity. Results go to a
 * BiddingFeedListener built for this task and its cloned slot.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;

final class BiddingFeedRequestTask implements Runnable {

    final BiddingAdManager manager;
    final UnionAdSlot slot;
    final List bsoList;
    final int index;

    BiddingFeedRequestTask(BiddingAdManager manager, UnionAdSlot slot, List bsoList, int index) {
        this.manager = manager;
        this.slot = slot;
        this.bsoList = bsoList;
        this.index = index;
    }

    @Override
    public final void run() {
        //发起bidding第三方feed竞价请求
        try {
            UnionAdSlot slot2 = slot.clone();
            //初始化缓存方法
            BiddingFeedListener listener = new BiddingFeedListener(this, slot2);
            // Switch "2" marks bidding requests, as opposed to "1" on the interaction retry path
            // in BiddingAdManager.
            slot2.setWf_switch("2");
            String adn = ((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getId();
            slot2.setValid_time(((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getVt());
            String unitId = ((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getSi();
            slot2.setUnitId(unitId);


            // 统计预加载起始时间
            slot2.setStartFetchTime(System.currentTimeMillis());
            // Any exception other than a clone failure is swallowed, so a bad Bso entry drops only
            // this request.
            BiddingAdManager.requestFeed(slot2, adn, listener, null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }
}
