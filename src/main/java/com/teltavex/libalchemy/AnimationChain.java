package com.teltavex.libalchemy;

import java.util.ArrayList;

/**
 * Runs its steps one after another, each when the one before has finished.
 */
public class AnimationChain {
    private ArrayList<AnimationChainAnimation> m_pending = new ArrayList<AnimationChainAnimation>();
    private boolean m_running = false;

    /**
     * Queues the step; on an idle chain it starts at once.
     */
    public void addAnimationToChain(AnimationChainAnimation animation) {
        m_pending.add(animation);
        if (!m_running) {
            p_runNext();
        }
    }

    private void p_runNext() {
        if (m_pending.isEmpty()) {
            m_running = false;
            return;
        }
        m_running = true;
        AnimationChainAnimation animation = m_pending.remove(0);
        animation.m_finishedListener = new Runnable() {
            @Override
            public void run() {
                p_runNext();
            }
        };
        animation.performAnimation();
    }
}
