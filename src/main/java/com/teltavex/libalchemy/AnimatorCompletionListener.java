package com.teltavex.libalchemy;

import android.animation.Animator;

/**
 * An Animator listener that reports only the end, once per run: finished is true when the
 * animation ran to its end and false when it was cancelled.
 */
public abstract class AnimatorCompletionListener implements Animator.AnimatorListener {
    private boolean m_cancelled = false;

    public abstract void onAnimationCompleted(Animator animation, boolean finished);

    @Override
    public void onAnimationStart(Animator animation) {
        m_cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        m_cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationCompleted(animation, !m_cancelled);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
