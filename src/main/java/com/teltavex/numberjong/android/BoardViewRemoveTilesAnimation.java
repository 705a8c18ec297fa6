/*
 * A chain step that plays the removal sound and then fades two tile buttons from opaque to
 * transparent, together, over 300 ms. Both buttons must be set before the chain runs the step;
 * BoardView sets them and detaches them in a later step. The inherited performAnimation is called
 * only from the fade's completion listener, so whatever that base call does happens after the fade
 * ends.
 */
package com.teltavex.numberjong.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;

import com.teltavex.libalchemy.AnimationChainAnimation;
import com.teltavex.libalchemy.AnimatorCompletionListener;

public class BoardViewRemoveTilesAnimation extends AnimationChainAnimation {

  private TileButton m_tileButton1;
  private TileButton m_tileButton2;
  private Context m_context;

  public TileButton tileButton1() { return m_tileButton1; }
  public void setTileButton1(TileButton tileButton) { m_tileButton1 = tileButton; }
  public TileButton tileButton2() { return m_tileButton2; }
  public void setTileButton2(TileButton tileButton) {m_tileButton2 = tileButton; }

  BoardViewRemoveTilesAnimation(Context context) {
    m_context = context;
  }

  @Override
  public void performAnimation() {

    SoundManager.playSoundWithID(m_context, SoundID.Remove);

    AnimatorSet animations = new AnimatorSet();
    animations.playTogether(ObjectAnimator.ofFloat(m_tileButton1, "alpha", new float[] {1.0f, 0.0f}), ObjectAnimator.ofFloat(m_tileButton2, "alpha", new float[] {1.0f, 0.0f}));
    animations.setDuration(300);
    animations.addListener(new AnimatorCompletionListener() {
      @Override
      public void onAnimationCompleted(Animator animation, boolean completed) {
        // Called whether or not the fade completed normally.
        BoardViewRemoveTilesAnimation.super.performAnimation();
      }
    });
    animations.start();
  }

}
