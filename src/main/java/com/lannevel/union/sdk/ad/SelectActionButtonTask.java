/*
 * Posted 5 s after the card animation starts; sets the action button's selected state, or does
 * nothing if the controller's drawViewHolder is null by then.
 */
package com.lannevel.union.sdk.ad;

final class SelectActionButtonTask implements Runnable {
    final CardShowAnimListener listener;

    SelectActionButtonTask(CardShowAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.controller.drawViewHolder != null) {
            listener.controller.drawViewHolder.btn_video_ad_action.setSelected(true);
        }
    }
}
