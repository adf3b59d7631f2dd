/*
 * Posted 3 s after the card animation starts; makes the action button visible, unless the
 * controller's drawViewHolder is null by then.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

final class ShowActionButtonTask implements Runnable {
    final CardShowAnimListener listener;

    ShowActionButtonTask(CardShowAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.controller.drawViewHolder != null) {
            listener.controller.drawViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
        }
    }
}
