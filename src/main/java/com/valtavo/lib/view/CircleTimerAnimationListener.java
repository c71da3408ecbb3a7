package com.valtavo.lib.view;

import android.animation.ValueAnimator;

/**
 * Moves the timer ring towards its target angle as the animator runs; mode 1 is the only one.
 */
public final class CircleTimerAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    private final float target;
    private final CircleTimerView view;

    public CircleTimerAnimationListener(float target, int mode, CircleTimerView view) {
        this.target = target;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.updateProgress(target, (float) animation.getAnimatedValue(), false);
    }
}
