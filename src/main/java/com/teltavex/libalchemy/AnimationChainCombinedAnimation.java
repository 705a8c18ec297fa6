/*
 * Starts every added step at once from performAnimation and reports its own finish only after each
 * of them has called back, by counting down a shared remaining count.
 */
package com.teltavex.libalchemy;

import java.util.ArrayList;

/**
 * A chain step made of several steps that start together; it finishes when all have.
 */
public class AnimationChainCombinedAnimation extends AnimationChainAnimation {
    private ArrayList<AnimationChainAnimation> m_animations = new ArrayList<AnimationChainAnimation>();
    private int m_remaining = 0;

    public void addAnimation(AnimationChainAnimation animation) {
        m_animations.add(animation);
    }

    @Override
    public void performAnimation() {
        m_remaining = m_animations.size();
        // With no steps, nothing would ever call back, so this step finishes at once.
        if (m_remaining == 0) {
            super.performAnimation();
            return;
        }
        for (AnimationChainAnimation animation : m_animations) {
            animation.m_finishedListener = new Runnable() {
                @Override
                public void run() {
                    // Each step's finish counts down once, and the last one to finish ends this
                    // step.
                    m_remaining = m_remaining - 1;
                    if (m_remaining == 0) {
                        AnimationChainCombinedAnimation.super.performAnimation();
                    }
                }
            };
            animation.performAnimation();
        }
    }
}
