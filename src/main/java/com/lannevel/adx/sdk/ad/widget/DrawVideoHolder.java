/*
 * Looks up each view of the draw ad layout once from its root and keeps it in a final field. The
 * ad code can then reach the player, the end screen, the detail panel, the buttons, the texts and
 * the icons without calling findViewById again.
 */
package com.lannevel.adx.sdk.ad.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;

/**
 * The views of the adx draw ad layout (ad_draw_video).
 */
public final class DrawVideoHolder {
  public final DrawVideoPlayer player;
  public final View endView;
  public final View detailPanel;
  public final View detailContent;
  public final View replayButton;
  public final View closeDetailButton;
  public final TextView actionButton;
  public final TextView bottomActionButton;
  public final TextView titleText;
  public final TextView descText;
  public final TextView bottomTitleText;
  public final TextView bottomDescText;
  public final ImageView iconImage;
  public final ImageView iconImageBottom;

  /**
   * root must be the inflated draw layout; an id that is missing from it leaves that field null.
   * The generic findViewById casts to the field's type, so a view of another type under the player
   * or a text id throws ClassCastException here.
   */
  public DrawVideoHolder(View root) {
    player = root.findViewById(R.id.player);
    endView = root.findViewById(R.id.endView);
    detailPanel = root.findViewById(R.id.detailPanel);
    detailContent = root.findViewById(R.id.detailContent);
    replayButton = root.findViewById(R.id.replayButton);
    closeDetailButton = root.findViewById(R.id.closeDetailButton);
    actionButton = root.findViewById(R.id.actionButton);
    bottomActionButton = root.findViewById(R.id.bottomActionButton);
    titleText = root.findViewById(R.id.titleText);
    descText = root.findViewById(R.id.descText);
    bottomTitleText = root.findViewById(R.id.bottomTitleText);
    bottomDescText = root.findViewById(R.id.bottomDescText);
    iconImage = root.findViewById(R.id.iconImage);
    iconImageBottom = root.findViewById(R.id.iconImageBottom);
  }
}
