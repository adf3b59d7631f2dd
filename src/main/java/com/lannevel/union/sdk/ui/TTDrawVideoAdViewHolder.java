/*
 * Caches the views of a draw-video list item that shows a thumbnail, a title and action bar, and a
 * video time label. They are looked up once from the inflated root, so binding code reads fields
 * instead of searching the tree.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of the tt draw ad with the info bar (scenes 1-3, listitem_tt_ad_draw_video).
 */
public final class TTDrawVideoAdViewHolder {
    public final ViewGroup layout_container_ad;
    public final ViewGroup video_layout;
    public final ImageView img_thumb;
    public final RelativeLayout adInfoContainer;
    public final View layoutTitle;
    public final View layoutAction;
    public final TextView ad_title;
    public final TextView ad_action;
    public final TextView tv_ad_desc;
    public final TextView ad_video_time;

    /**
     * Lookups use the generic findViewById. A missing id leaves the field null, and a mismatched
     * view type throws ClassCastException at construction.
     */
    public TTDrawVideoAdViewHolder(View root) {
        layout_container_ad = root.findViewById(R.id.layout_container_ad);
        video_layout = root.findViewById(R.id.video_layout);
        img_thumb = root.findViewById(R.id.img_thumb);
        adInfoContainer = root.findViewById(R.id.adInfoContainer);
        layoutTitle = root.findViewById(R.id.layoutTitle);
        layoutAction = root.findViewById(R.id.layoutAction);
        ad_title = root.findViewById(R.id.ad_title);
        ad_action = root.findViewById(R.id.ad_action);
        tv_ad_desc = root.findViewById(R.id.tv_ad_desc);
        ad_video_time = root.findViewById(R.id.ad_video_time);
    }
}
