package com.teltavex.libalchemy;

/**
 * A chain step that runs a call. It finishes when the call returns, or, after
 * setCallWillCallFinished(true), when callFinished() is called.
 */
public class AnimationChainFunctionCallAnimation extends AnimationChainAnimation {

    /**
     * The work of the step.
     */
    public interface AnimationCall {
        void run();
    }

    private AnimationCall m_call = null;
    private boolean m_callWillCallFinished = false;

    public void setCall(AnimationCall call) { m_call = call; }
    public void setCallWillCallFinished(boolean callWillCallFinished) { m_callWillCallFinished = callWillCallFinished; }

    @Override
    public void performAnimation() {
        m_call.run();
        if (!m_callWillCallFinished) {
            super.performAnimation();
        }
    }

    /**
     * Ends the step when the call finishes on its own.
     */
    public void callFinished() {
        super.performAnimation();
    }
}
