/*
 * Increments completedCount on each run and logs it against total. When the count first equals
 * total, it logs that the whole waterfall has finished.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

final class WaterfallCompletionCounter implements Runnable {

    final BiddingAdManager manager;
    final UnionAdSlot slot;
    final int total;
    int completedCount;

    WaterfallCompletionCounter(BiddingAdManager manager, UnionAdSlot slot, int total) {
        this.manager = manager;
        this.slot = slot;
        this.total = total;
    }

    @Override
    public final void run() {
        completedCount++;
        BLogger.e("UAD_WF_LOG", Thread.currentThread().getName() + " " + slot.getSlotId() + " 完成" + completedCount + "次任务 " + "总任务：" + total);
        // The equality check means only the run that reaches total logs completion; runs past
        // total do not.
        if (completedCount == total) {
            BLogger.d("UAD_WF_LOG", "整套瀑布流执行完毕");
        }
    }
}
