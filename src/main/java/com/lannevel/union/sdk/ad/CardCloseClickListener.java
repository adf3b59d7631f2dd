/*
 * Handles the click that dismisses the controller's detail card by sliding the card away, then
 * passes the end of that slide to CardSlideBackListener.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

final class CardCloseClickListener implements View.OnClickListener {

    final DrawVideoAdImpl controller;

    CardCloseClickListener(DrawVideoAdImpl controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        // The -1000 target must match the value CardSlideBackListener.onAnimationEnd compares
        // against.
        controller.drawViewHolder.rl_ad_detail_card.animate()
                .translationX(-1000)
                .setDuration(300)
                .setListener(new CardSlideBackListener(this))
                .start();
    }
}
