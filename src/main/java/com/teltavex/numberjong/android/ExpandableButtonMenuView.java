/*
 * A menu button that, when tapped, fans out one button per added title to its right and folds them
 * back on a second tap or a tap anywhere else. Expanding adds a transparent full-size cover button
 * and the option buttons to the parent, which must be a RelativeLayout, and animates them in over
 * 300 ms. Collapsing animates them back, removes them and then tells the delegate. m_isAnimating
 * blocks presses while an animation runs, and a weakly held delegate receives option presses and
 * the end of each collapse.
 */
package com.teltavex.numberjong.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.AnimatorCompletionListener;
import com.teltavex.libalchemy.Color;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ExpandableButtonMenuView
        extends RelativeLayout {

    /**
     * Null when no delegate was set or the delegate has been garbage collected.
     */
    public ExpandableButtonMenuViewDelegate delegate() {
        return m_delegate.get();
    }

    public void setDelegate(
            ExpandableButtonMenuViewDelegate delegate
    ) {
        // Held weakly, so this view does not keep the delegate alive.
        m_delegate = new WeakReference<>(delegate);
    }

    public ExpandableButtonMenuView(
            Context context,
            AttributeSet attr
    ) {
        super(context, attr);
        p_init();
    }

    /**
     * Titles are read only when the menu expands, so items added while it is open appear on the
     * next expansion.
     */
    public void addMenuItem(
            String title
    ) {
        m_menuOptionItems.add(title);
    }

    /**
     * Starts expanding even while an animation is running, unlike a tap on the menu button.
     */
    public void expand() {
        if (m_isExpanded) {
            return;
        }

        m_isExpanded = true;
        p_expand();
    }

    public void collapse() {
        if (!m_isExpanded) {
            return;
        }

        m_isExpanded = false;
        p_collapse();
    }

    /**
     * Records the current margins and measured size; restoreFrame relies on this having run first.
     */
    public void storeFrame()
    {
        m_storedFrame = p_frame();
    }

    /**
     * Only the left and top margins are restored; right and bottom keep their current values.
     */
    public void restoreFrame()
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        params.setMargins(
                m_storedFrame.left,
                m_storedFrame.top,
                params.rightMargin,
                params.bottomMargin
        );
    }

    /**
     * The menu button fills this view and the overlay image sits above it. The cover button is
     * created here but is attached to the parent only while expanded.
     */
    private void p_init() {
        m_menuOptionItems = new ArrayList<String>();
        m_menuExpandedButtons = new ArrayList<Button>();

        m_menuButton = new MenuButton(getContext());
        m_menuButton.setText("Menu");
        m_menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p_menuButtonPressed();
            }
        });
        m_menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_button_menu_text));
        m_menuButton.setPadding(getResources().getDimensionPixelSize(R.dimen.expandableButtonMenuViewPaddingLeft),0,0,0);
        m_menuButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(m_menuButton);

        m_menuButtonOverlay = new ImageView(getContext());
        m_menuButtonOverlay.setVisibility(INVISIBLE);
        addView(m_menuButtonOverlay, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A button with no background. Placed full size in the parent during expansion, it catches
        // taps outside the menu and collapses it.
        m_expandedCoverButton = new Button(getContext());
        m_expandedCoverButton.setBackgroundDrawable(null);
        m_expandedCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                p_expandedCoverButtonPressed();
            }
        });
    }

    /**
     * Flips the state before animating, so a second tap while expanded collapses.
     */
    private void p_menuButtonPressed()
    {
        if (m_isAnimating) {
            return;
        }

        m_isExpanded = !m_isExpanded;

        SoundManager.playSoundWithID(getContext(), SoundID.ButtonClick);

        if (m_isExpanded) {
            p_expand();
        }
        else {
            p_collapse();
        }
    }

    private void p_expand() {
        // Children are added to the parent rather than to this view, so they can be placed outside
        // its bounds.
        RelativeLayout superView = (RelativeLayout)getParent();
        Rect frame = p_frame();

        m_isAnimating = true;

        // Added before the option buttons, so it lies beneath them and catches only taps that miss
        // them.
        m_expandedCoverButton.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        superView.addView(m_expandedCoverButton);

        // While open, the menu button turns gray with transparent text.
        m_menuButton.setTextColor(Color.clearColor().intColor());
        m_menuButton.setBackgroundDrawable(new BitmapDrawable(
                getContext().getResources(),
                ButtonImageGenerator.imageForGrayMenuButton(getContext())));

        // Walks titles backwards, so titles A, B, C give a button list of C, B, A. After the slide
        // below, C sits one frame width right, B two and A three, so the first title ends farthest
        // out; A is added to the parent last and draws on top.
        for (int i = m_menuOptionItems.size() - 1; i >= 0; i--) {
            final String menuOption = m_menuOptionItems.get(i);

            Button button = new Button(getContext());
            // Each option button gets this view's measured size.
            button.setLayoutParams(new LayoutParams(frame.width(), frame.height()));
            button.setBackgroundDrawable(new BitmapDrawable(
                    getContext().getResources(),
                    ButtonImageGenerator.imageForMenuButton(getContext())));
            button.setTextColor(Color.whiteColor().intColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_button_menu_text));
            button.setPadding(getResources().getDimensionPixelSize(R.dimen.expandableButtonMenuViewPaddingLeft),0,0,0);
            button.setText(menuOption);

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    p_menuOptionButtonPressed(menuOption);
                }
            });

            m_menuExpandedButtons.add(button);
            superView.addView(button);
            // Starts transparent so the fade-in below reveals it.
            button.setAlpha(0);
        }

        // Keeps the menu button above the option buttons and the cover while the buttons slide out
        // from under it.
        bringToFront();

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);

        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(m_menuButtonOverlay,"alpha", 0.0f, 1.0f));

        for (int i = 0; i < m_menuExpandedButtons.size(); i++) {
            Button button = m_menuExpandedButtons.get(i);
            // The button at index i moves i + 1 frame widths right, so the buttons end side by
            // side without overlapping.
            animators.add(ObjectAnimator.ofFloat(button,"translationX", 0, frame.width() * (i + 1)));
            animators.add(ObjectAnimator.ofFloat(button,"alpha", 0.0f, 1.0f));
        }

        set.playTogether(animators);
        set.addListener(new AnimatorCompletionListener() {
            @Override
            public void onAnimationCompleted(
                    Animator animation,
                    boolean finished
            ) {
                // Cleared however the animation ends, so presses are accepted again.
                m_isAnimating = false;
            }
        });
        set.start();
    }

    private void p_collapse() {
        m_isAnimating = true;

        m_menuButton.setTextColor(Color.whiteColor().intColor());
        m_menuButton.setBackgroundDrawable(new BitmapDrawable(
                getContext().getResources(),
                ButtonImageGenerator.imageForMenuButton(getContext())));

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);

        ArrayList<Animator> animators = new ArrayList<>();
        // Animates from the current values, so a collapse started mid-expansion continues from
        // wherever the views are.
        animators.add(ObjectAnimator.ofFloat(m_menuButtonOverlay,"alpha", m_menuButtonOverlay.getAlpha(), 0.0f));

        for (int i = 0; i < m_menuExpandedButtons.size(); i++) {
            Button button = m_menuExpandedButtons.get(i);
            animators.add(ObjectAnimator.ofFloat(button,"translationX", button.getTranslationX(), 0.0f));
            // Three values spread over 300 ms keep alpha steady for the first 150 ms and fade it
            // out in the last 150 ms, while the buttons slide back.
            animators.add(ObjectAnimator.ofFloat(button,"alpha", button.getAlpha(), button.getAlpha(), 0.0f));
        }

        set.addListener(new AnimatorCompletionListener() {
            @Override
            public void onAnimationCompleted(
                    Animator animation,
                    boolean finished
            ) {
                // Buttons are removed only after the animation, and the list is cleared, so the
                // next expansion builds fresh buttons.
                for (Button button : m_menuExpandedButtons) {
                    ((ViewGroup)button.getParent()).removeView(button);
                }
                m_menuExpandedButtons.clear();

                ((ViewGroup)m_expandedCoverButton.getParent()).removeView(m_expandedCoverButton);

                m_isAnimating = false;

                // Notified only after the views are removed and m_isAnimating is cleared.
                ExpandableButtonMenuViewDelegate delegate = m_delegate.get();
                if (delegate != null)
                    delegate.expandableButtonMenuViewDidCollapse(ExpandableButtonMenuView.this);
            }
        });

        set.playTogether(animators);
        set.start();
    }

    /**
     * Leaves the menu open; closing it after a choice is up to the delegate.
     */
    private void p_menuOptionButtonPressed(
            String menuOption
    ) {
        if (m_isAnimating) {
            return;
        }

        ExpandableButtonMenuViewDelegate delegate = m_delegate.get();
        if (delegate != null)
            delegate.expandableButtonMenuViewDidPressMenuOption(this, menuOption);
    }

    private void p_expandedCoverButtonPressed() {
        if (m_isAnimating) {
            return;
        }

        collapse();
    }

    /**
     * Position comes from the margins, and the size is zero until the view has been measured.
     */
    private Rect p_frame()
    {
        LayoutParams params = (LayoutParams)getLayoutParams();
        return new Rect(
                params.leftMargin,
                params.topMargin,
                params.leftMargin + getMeasuredWidth(),
                params.topMargin + getMeasuredHeight()
        );
    }

    private WeakReference<ExpandableButtonMenuViewDelegate> m_delegate = new WeakReference<>(null);
    /**
     * True while open or opening; it is toggled before the animation starts.
     */
    private boolean m_isExpanded;
    private boolean m_isAnimating;
    private Button m_expandedCoverButton;
    private MenuButton m_menuButton;
    private ImageView m_menuButtonOverlay;
    private ArrayList<String> m_menuOptionItems;
    private ArrayList<Button> m_menuExpandedButtons;
    /**
     * Null until storeFrame runs.
     */
    private Rect m_storedFrame;
}
