/*
 * Listens to the animation that shows the controller's detail card. When it starts, it schedules
 * the action button to appear after 3 s and to be selected after 5 s. When it ends, it makes the
 * card visible and slides it to translationX 0 over 300 ms.
 */
package com.lannevel.union.sdk.ad;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class CardShowAnimListener implements Animator.AnimatorListener {

    final DrawVideoAdImpl controller;

    CardShowAnimListener(DrawVideoAdImpl controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationStart(Animator animation) {

        // Both delays are counted from the animation start, so the button is visible for 2 s
        // before it is selected.
        int seconds = 3;
        new Handler().postDelayed(new ShowActionButtonTask(this), seconds * 1000);

        int selectSeconds = 5;
        new Handler().postDelayed(new SelectActionButtonTask(this), selectSeconds * 1000);

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        controller.drawViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
        controller.drawViewHolder.rl_ad_detail_card.animate()
                .translationX(0)
                .setDuration(300)
                .start();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
