/*
 * Runs one ObjectAnimator on a view's rotationX property, from one angle in degrees to another,
 * after a delay.
 */
package com.valviria.animation.property_animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Rotates a view about its X axis, reporting to the listener.
 */
public class XRotate {

    public void animate(View view, float from_degree, float to_degree, int duration, int start_delay, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", from_degree, to_degree);
        animator.setDuration(duration);
        animator.setStartDelay(start_delay);
        // The listener is attached before start, so it also receives the start callback.
        animator.addListener(listener);
        animator.start();
    }
}
