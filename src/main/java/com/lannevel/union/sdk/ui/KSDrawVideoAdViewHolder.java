/*
 * Keeps the three views of a draw-video list item, looked up once from its root; an id missing
 * from the layout leaves its field null.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views around the ks draw view (listitem_ks_ad_draw_video).
 */
public final class KSDrawVideoAdViewHolder {
    public final View ad_container;
    public final RelativeLayout adInfoContainer;
    public final TextView ad_video_time;

    public KSDrawVideoAdViewHolder(View root) {
        ad_container = root.findViewById(R.id.ad_container);
        adInfoContainer = root.findViewById(R.id.adInfoContainer);
        ad_video_time = root.findViewById(R.id.ad_video_time);
    }
}
