/*
 * Plays circular reveal animations that animate a view's circular clip from one radius to another
 * and then hide the view, through a lazily created shared instance. revealView animates a single
 * view using the center, radii and duration read from a params spec. showWithReveal puts a
 * TransitionOverlay on an activity's decor view and runs the reveal either on a new RevealView
 * after that view's own animation, or on the caller's view moved into the decor view. When the
 * reveal ends the overlay is dismissed, and the caller is notified only in instant mode. Errors
 * are printed rather than thrown.
 */
package com.veltazo.engine.platform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

// RevealAnimator plays circular reveal animations on views

// revealView(View view, RevealParams params, Runnable onEnd) // the animation on a single view
// showWithReveal(RevealCallback view, Context context, Activity activity, RevealParams params) // the animation over an activity's decor view

public class RevealAnimator {
    
    /**
     * Values for RevealParams.mode; showWithReveal chooses its path by comparing against them.
     */
    public static int MODE_INSTANT = 0;
    public static int MODE_ANIMATED = 1;
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static RevealAnimator instance;
    
    /**
     * This class reads only spec, scale, mode and config.
     */
    public static class RevealParams {
        /**
         * Comma-separated center, radii and duration, parsed by animateReveal.
         */
        String spec;
        /**
         * Multiplies the center and both radii, but not the duration.
         */
        float scale = 1;
        int delay;
        boolean loop = false;
        boolean autoStart = false;
        boolean fadeOut = false;
        boolean hideOnEnd = false;
        int mode;
        /**
         * Passed unchanged to TransitionOverlay and RevealView.
         */
        String config;
    }
    
    public static RevealAnimator getInstance() {
        if (instance == null) {
            instance = new RevealAnimator();
        }
        return instance;
    }
    
    // spec is "cx,cy,startRadius,endRadius,duration"; the first four are scaled
    private void animateReveal(final View view, 
                              String spec, 
                              float scale,
                              final Runnable onEnd) {
        // createCircularReveal needs API 21. On older versions the view ends as after the
        // animation: invisible, and onEnd runs at once.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                int cx = 0, cy = 0;
                // Defaults apply when spec is empty or does not split into exactly five parts: the
                // center is at the view's top-left corner, and a radius of 2500 shrinks to 0 over
                // 1000 ms.
                int startRadius = 2500;
                int endRadius = 0;
                int duration = 1000;
                
                if (!TextUtils.isEmpty(spec)) {
                    try {
                        String ss[] = spec.split(",");
                        if (ss != null && ss.length == 5) {
                            // Example: spec "100,200,50,0,500" with scale 1.5 gives cx 150, cy
                            // 300, startRadius 75, endRadius 0 and duration 500; adding 0.5 before
                            // truncating rounds positive values to the nearest pixel. If a later
                            // part fails to parse, the parts already read stay and the rest keep
                            // their defaults.
                            cx = (int)(Integer.parseInt(ss[0])* scale + 0.5f);
                            cy = (int)(Integer.parseInt(ss[1])* scale + 0.5f);
                            startRadius = (int)(Integer.parseInt(ss[2])* scale + 0.5f);
                            endRadius = (int)(Integer.parseInt(ss[3]) * scale + 0.5f);
                            duration = Integer.parseInt(ss[4]);
                        }
                    } catch(NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
                
                Animator anim = ViewAnimationUtils.createCircularReveal(
                        view,
                        cx,
                        cy,
                        startRadius,
                        endRadius);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(duration);
                anim.setStartDelay(0);
                
                // The view is made visible for the animation and set invisible when it ends, so a
                // completed reveal leaves the view hidden.
                view.setVisibility(View.VISIBLE);
                anim.start();
    
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animator) {
                        // Errors from onEnd are printed here so they don't escape the animator's
                        // callback.
                        try {
                            view.setVisibility(View.INVISIBLE);
                            if (onEnd != null) {
                                onEnd.run();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            // Below API 21 the view goes straight to its end state.
            view.setVisibility(View.INVISIBLE);
            if (onEnd != null) {
                onEnd.run();
            }
        }
    }
    
    //the leaving animation on a view
    public void revealView(final View view,
                           final RevealParams params,
                           final Runnable onEnd) {
        try {
            // A null params throws inside this try and is only printed.
            animateReveal(view, 
                    params.spec, 
                    params.scale, 
                    onEnd);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    //reveal animation over the activity's decor view
    public void showWithReveal(final RevealCallback view,
                               final Context context,
                               final Activity activity,
                               final RevealParams params) {
        try {
            // The decor view is the window's root, so the overlay and any view added here cover
            // the whole activity.
            final ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            final TransitionOverlay overlay = new TransitionOverlay(context,
                                                                        decorView,
                                                                        params.config);
            final Runnable revealEnd = new Runnable() {
                public void run() {
                    if (overlay != null) {
                        overlay.dismiss();
                    }
                    // In animated mode the callback is never told, since only the overlay is
                    // dismissed.
                    if (params.mode == RevealAnimator.MODE_INSTANT) {
                        if (view != null) {
                            view.onRevealEnd();
                        }
                    }
                }
            };
            
            if (params.mode == RevealAnimator.MODE_ANIMATED) {
                final RevealView revealer = new RevealView(context,
                                                                decorView,
                                                                params.config);
                // In animated mode the circular reveal runs on the RevealView after its own
                // animation ends. revealEnd then dismisses the overlay.
                revealer.setAnimEndRunable(new Runnable() {
                    public void run() {
                        revealView(revealer, params, revealEnd);
                    }
                });
                revealer.start();
            } else if (view != null) {
                // A view can have only one parent, so it is detached from its current one first;
                // addView would throw otherwise.
                ViewGroup parent = (ViewGroup)view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                decorView.addView(view);
                revealView(view, params, revealEnd);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
