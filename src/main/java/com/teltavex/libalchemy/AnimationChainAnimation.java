package com.teltavex.libalchemy;

/**
 * One step of an AnimationChain. Subclasses override performAnimation() and call
 * super.performAnimation() once they have finished; the base version finishes at once.
 */
public class AnimationChainAnimation {
    /** Set by the owner that runs this step; told once when the step finishes. */
    Runnable m_finishedListener = null;

    public void performAnimation() {
        Runnable listener = m_finishedListener;
        m_finishedListener = null;
        if (listener != null) {
            listener.run();
        }
    }
}
