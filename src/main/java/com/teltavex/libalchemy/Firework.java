package com.teltavex.libalchemy;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * A burst of image particles that fly out of a point, fade and are removed.
 */
public class Firework {
    private static final int PARTICLE_COUNT = 16;

    /**
     * Adds the particles to parent, beneath belowView when it is given and on top otherwise. Each
     * flies from origin (in parent coordinates) to a random distance between minDistance and
     * maxDistance while fading out over duration tenths of a second (12 is 1.2 s). The particles
     * are then removed and completion, when given, is run.
     */
    public static void animateFirework(final RelativeLayout parent, View belowView, Point origin,
                                       int particleWidth, int particleHeight, int duration,
                                       float minDistance, float maxDistance, Bitmap image,
                                       final Runnable completion) {
        final ArrayList<View> particles = new ArrayList<View>();
        ArrayList<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            ImageView particle = new ImageView(parent.getContext());
            particle.setImageBitmap(image);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(particleWidth, particleHeight);
            params.leftMargin = origin.x - particleWidth / 2;
            params.topMargin = origin.y - particleHeight / 2;
            parent.addView(particle, belowView == null ? -1 : parent.indexOfChild(belowView), params);
            particles.add(particle);

            // Evenly spread directions, each nudged at random.
            double angle = (i + Math.random()) * 2 * Math.PI / PARTICLE_COUNT;
            double distance = minDistance + Math.random() * (maxDistance - minDistance);
            animators.add(ObjectAnimator.ofPropertyValuesHolder(particle,
                    PropertyValuesHolder.ofFloat("translationX", 0, (float)(Math.cos(angle) * distance)),
                    PropertyValuesHolder.ofFloat("translationY", 0, (float)(Math.sin(angle) * distance)),
                    PropertyValuesHolder.ofFloat("alpha", 1, 0)));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration * 100L);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorCompletionListener() {
            @Override
            public void onAnimationCompleted(Animator animation, boolean finished) {
                for (View particle : particles) {
                    parent.removeView(particle);
                }
                if (completion != null) {
                    completion.run();
                }
            }
        });
        set.start();
    }
}
