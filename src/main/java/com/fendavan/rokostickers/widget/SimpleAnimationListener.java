/*
 * No-op Animation.AnimationListener: every callback is empty, so subclasses override only those
 * they need.
 */
package com.fendavan.rokostickers.widget;

import android.view.animation.Animation;

public class SimpleAnimationListener implements Animation.AnimationListener {

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
}
