/*
 * Finishes the dismiss sequence that CardCloseClickListener starts: once the card's slide-out
 * ends, the ll_ad_detail view slides back to translationX 0 over 300 ms.
 */
package com.lannevel.union.sdk.ad;

import android.animation.Animator;

final class CardSlideBackListener implements Animator.AnimatorListener {

    final CardCloseClickListener listener;

    CardSlideBackListener(CardCloseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The exact comparison requires the card to have reached -1000. If the card ends anywhere
        // short of that, ll_ad_detail stays where it is.
        if (listener.controller.drawViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
            listener.controller.drawViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
