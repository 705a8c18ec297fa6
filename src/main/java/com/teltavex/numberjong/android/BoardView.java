/*
 * Shows the current state of a board as one TileButton per tile, laid out inside a square display
 * rectangle centered in this RelativeLayout, and turns taps on tiles into pair selections that are
 * passed to a weakly held delegate. Reloads, pair removals and resets to a new board are appended
 * to one AnimationChain rather than run directly, so each waits behind the steps queued before it.
 * A reset slides the old tiles off screen layer by layer, swaps in the new board, places its tiles
 * off screen and slides them back in. onMeasure and setBoard rebuild the tiles through
 * p_resetTiles, which reuses buttons by list position and keeps m_displayedTiles sorted by
 * z-position. getChildDrawingOrder reads that sorted list to decide draw order.
 */
package com.teltavex.numberjong.android;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.AnimationChain;
import com.teltavex.libalchemy.AnimationChainCombinedAnimation;
import com.teltavex.libalchemy.AnimationChainFunctionCallAnimation;
import com.teltavex.libalchemy.AnimatorCompletionListener;
import com.teltavex.libalchemy.Color;
import com.teltavex.libalchemy.RectHelpers;
import com.teltavex.libalchemy.RelativeLayoutHelpers;
import com.teltavex.libalchemy.compatibility.android_api_19.java.lang.IntegerCompat;
import com.teltavex.libalchemy.compatibility.android_api_21.android.util.Size;
import com.teltavex.numberjong.android.libNumberJong.Board;
import com.teltavex.numberjong.android.libNumberJong.BoardPosition;
import com.teltavex.numberjong.android.libNumberJong.BoardState;
import com.teltavex.numberjong.android.libNumberJong.Tile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BoardView extends RelativeLayout {

    /**
     * Read only in p_init, so it is applied only to views built while UseCrazyBackgroundColor is
     * true; changing either field later leaves existing views as they are.
     */
    public static Color CrazyBackgroundColor = Color.colorFromHexString("#FF6EF8");
    public static boolean UseCrazyBackgroundColor = false;

    private Board m_board;
    /**
     * Holds the tile buttons that are children of this view, sorted by ascending z-position after
     * every p_resetTiles; getChildDrawingOrder and the positional reuse in p_resetTiles both
     * depend on that order.
     */
    private ArrayList<TileButton> m_displayedTiles = new ArrayList<TileButton>();
    /**
     * Stays null until p_recalculateDisplayRectangle first runs with a board whose cell width and
     * height are both nonzero; setBoard treats non-null as meaning tiles can be laid out.
     */
    private BoardViewSizeDefinition m_boardSizeDefinition;
    private Rect m_displayRectangle;
    private int m_displayRectangleLayerUsed;
    /**
     * Reload, removal and reset steps are appended here, so each one runs only after the steps
     * queued before it.
     */
    private AnimationChain m_animationChain = new AnimationChain();
    /**
     * The hint tiles are kept as well as flagged on their buttons, so p_resetTiles can show the
     * hints again on rebuilt or reused buttons.
     */
    private Tile m_hintTile1 = null;
    private Tile m_hintTile2 = null;
    /**
     * A weak reference, so this view does not keep its delegate alive; delegate() returns null
     * when none was set or it has been collected.
     */
    private WeakReference<BoardViewDelegate> m_delegate = new WeakReference<BoardViewDelegate>(null);
    /**
     * While true, taps are ignored entirely: no highlight change, no click sound, no delegate
     * call.
     */
    private boolean m_inputDisabled = false;

    public BoardViewDelegate delegate() { return m_delegate.get(); }

    public void setDelegate(BoardViewDelegate delegate) { m_delegate = new WeakReference<BoardViewDelegate>(delegate); }
    public void setInputDisabled(boolean inputDisabled) { m_inputDisabled = inputDisabled; }

    /**
     * Each of the three constructors ends in p_init, so clipping, drawing order and background are
     * set up the same way however the view is created.
     */
    public BoardView(Context context) {
        super(context);
        p_init();
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        p_init();
    }

    public BoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        p_init();
    }

    /**
     * Runs at once rather than on the animation chain. When no size definition exists yet, only a
     * layout is requested, and the next onMeasure builds the tiles.
     */
    public void setBoard(Board board) {
        m_board = board;
        if (m_boardSizeDefinition != null) {
            p_recalculateDisplayRectangle();
            p_resetTiles();
        }
        invalidate();
        requestLayout();
    }

    /**
     * The rebuild is deferred through the chain, so it reflects the board only after every
     * animation queued earlier has run.
     */
    public void reloadTiles() {
        AnimationChainFunctionCallAnimation animation = new AnimationChainFunctionCallAnimation();
        animation.setCall(new AnimationChainFunctionCallAnimation.AnimationCall() {
            @Override
            public void run() {
                p_resetTiles();
            }
        });
        m_animationChain.addAnimationToChain(animation);
    }

    /**
     * Flags only the buttons that are displayed now; the stored tiles let later rebuilds show the
     * same hints. A null tile matches no button.
     */
    public void showHintsAtTileAndTile(Tile tile1, Tile tile2) {
        m_hintTile1 = tile1;
        m_hintTile2 = tile2;
        for(TileButton button : m_displayedTiles) {
            if (button.tile().equals(m_hintTile1) || button.tile().equals(m_hintTile2)) {
                button.setShowsHint(true);
            }
        }
    }

    /**
     * Clearing the stored tiles as well stops the next p_resetTiles from turning the hints back
     * on.
     */
    public void stopShowingHints() {
        for(TileButton button : m_displayedTiles) {
            button.setShowsHint(false);
        }
        m_hintTile1 = null;
        m_hintTile2 = null;
    }

    /**
     * Both tiles must have displayed buttons when this is called, because the buttons are looked
     * up right away. They lose their highlight and become unselectable at once, before the queued
     * fade runs, so they cannot be tapped again while they wait.
     */
    public void animateRemoveTileAndTile(Tile tile1, Tile tile2) {
        final BoardViewRemoveTilesAnimation animation = new BoardViewRemoveTilesAnimation(getContext());
        animation.setTileButton1(p_tileButtonForTile(tile1));
        animation.setTileButton2(p_tileButtonForTile(tile2));
        animation.tileButton1().setHighlighted(false);
        animation.tileButton2().setHighlighted(false);
        animation.tileButton1().setSelectable(false);
        animation.tileButton2().setSelectable(false);
        m_animationChain.addAnimationToChain(animation);
        // After the fade, a second step detaches both buttons and rebuilds the tiles from the
        // board's current state.
        AnimationChainFunctionCallAnimation callAnimation = new AnimationChainFunctionCallAnimation();
        callAnimation.setCall(new AnimationChainFunctionCallAnimation.AnimationCall() {
            @Override
            public void run() {
                // The buttons leave both the view and m_displayedTiles before the rebuild, so
                // p_resetTiles reuses only the remaining buttons.
                BoardView.this.removeView(animation.tileButton1());
                BoardView.this.removeView(animation.tileButton2());
                m_displayedTiles.remove(animation.tileButton1());
                m_displayedTiles.remove(animation.tileButton2());
                p_resetTiles();
            }
        });
        m_animationChain.addAnimationToChain(callAnimation);
    }

    public void animateResetToBoard(Board endState) {
        animateResetToBoardWithExtraAnimations(endState, null);
    }

    /**
     * Queues up to three chain steps plus one combined step: a clear that is skipped when no tiles
     * are shown, a board swap with all new tiles hidden, an instant move of every tile off screen,
     * and a combined step that slides each layer back in together with any extra animations.
     * clearBoardExtraAnimations is called inside every layer's clear step, so it is asked for
     * animators once per layer.
     */
    public void animateResetToBoardWithExtraAnimations(Board endState, ExtraResetAnimations extraAnimations) {
        if(m_displayedTiles.size() > 0) {
            final AnimationChainCombinedAnimation clearBoardAnimation = new AnimationChainCombinedAnimation();
            // Loops over the layers of the board being replaced, from the top layer down.
            for(int i=m_board.layers()-1; i>=0; i=i-1) {
                // Top layers leave first, each lower layer a little later
                final double delay = (double) 0.1f * (m_board.layers()-i-1);

                final AnimationChainFunctionCallAnimation splitRemoveAnimation = new AnimationChainFunctionCallAnimation();
                // The step does not end when run returns; it ends when callFinished is called from
                // the animator set's completion listener.
                splitRemoveAnimation.setCallWillCallFinished(true);
                final int layer = i;
                splitRemoveAnimation.setCall(new AnimationChainFunctionCallAnimation.AnimationCall() {
                    @Override
                    public void run() {
                        Point centerPoint = new Point(getWidth() / 2, getHeight() / 2);
                        float horizontalSlideAmount = getWidth() * 1.50f;
                        float verticalSlideAmount = getHeight() * 1.50f; // we want to be offscreen so go past the edge a little
                        AnimatorSet animations = new AnimatorSet();
                        animations.setDuration(600);
                        // For example, with 4 layers layer 3 starts at once and layer 0 after 300
                        // ms; each set lasts 600 ms, so the whole clear takes about 900 ms.
                        animations.setStartDelay((long)(delay * 1000));
                        ArrayList<Animator> animators = new ArrayList<Animator>();
                        for(TileButton button : m_displayedTiles) {
                            if(button.tile().position().layer == layer) {
                                RelativeLayout.LayoutParams layoutParams = (LayoutParams)button.getLayoutParams();
                                // The rectangle comes from the layout margins and size that
                                // p_resetTiles set, so any current translation is ignored.
                                Rect buttonRect = RectHelpers.rectFromXYWidthHeight(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.width, layoutParams.height);
                                Point relativeCenterPoint = new Point(buttonRect.centerX() - centerPoint.x, buttonRect.centerY() - centerPoint.y);
                                float horizontalTweenAmount = 0.0f;
                                float verticalTweenAmount = 0.0f;
                                // A tile moves along the axis on which its center lies farther
                                // from the view's center, toward that side. In a 1000x800 view the
                                // center is (500,400); a tile centered at (900,450) gives (400,50)
                                // and slides right by 1500. A tie, including a tile exactly at the
                                // center, moves vertically, and a y of 0 moves it up.
                                if(Math.abs(relativeCenterPoint.x) > Math.abs(relativeCenterPoint.y)) {
                                    horizontalTweenAmount = relativeCenterPoint.x > 0 ? horizontalSlideAmount : -1.0f * horizontalSlideAmount;
                                } else {
                                    verticalTweenAmount = relativeCenterPoint.y > 0 ? verticalSlideAmount : -1.0f * verticalSlideAmount;
                                }
                                // Both axes are animated, and the unused axis simply runs from 0
                                // to 0.
                                ObjectAnimator slideXAnimation = ObjectAnimator.ofFloat(button, "translationX", new float[]{0, horizontalTweenAmount});
                                ObjectAnimator slideYAnimation = ObjectAnimator.ofFloat(button, "translationY", new float[]{0, verticalTweenAmount});
                                animators.add(slideXAnimation);
                                animators.add(slideYAnimation);
                            }
                        }
                        if(extraAnimations != null) {
                            animators.addAll(extraAnimations.clearBoardExtraAnimations());
                        }
                        animations.playTogether(animators);
                        animations.addListener(new AnimatorCompletionListener() {
                            @Override
                            public void onAnimationCompleted(Animator animation, boolean completed) {
                                splitRemoveAnimation.callFinished();
                            }
                        });
                        animations.start();
                    }
                });

                // The layer steps are grouped into one combined step; the top-down stagger comes
                // only from each set's start delay.
                clearBoardAnimation.addAnimation(splitRemoveAnimation);
            }

            // Add the combined transition to the animation chain we own
            m_animationChain.addAnimationToChain(clearBoardAnimation);
        }

        // setBoard rebuilds the buttons for endState, which then sit in their final places.
        // Setting alpha to 0 keeps them hidden until the next step moves them off screen.
        AnimationChainFunctionCallAnimation sneakyBoardTweenTilesBackAnimation = new AnimationChainFunctionCallAnimation();
        sneakyBoardTweenTilesBackAnimation.setCall(new AnimationChainFunctionCallAnimation.AnimationCall() {
            @Override
            public void run() {
                setBoard(endState);
                for(TileButton button : m_displayedTiles) {
                    button.setAlpha(0.0f);
                }
                if(extraAnimations != null) {
                    extraAnimations.boardExtraAnimationsInit();
                }
            }
        });
        m_animationChain.addAnimationToChain(sneakyBoardTweenTilesBackAnimation);

        final AnimationChainCombinedAnimation combinedAnimation = new AnimationChainCombinedAnimation();
        // Moves every new tile off screen at once, using the same direction rule as the clear, and
        // makes it visible again, so the slide-in can bring it back from the nearest edge.
        AnimationChainFunctionCallAnimation sneakyBoardSlideTilesOutAnimation = new AnimationChainFunctionCallAnimation();
        sneakyBoardSlideTilesOutAnimation.setCall(new AnimationChainFunctionCallAnimation.AnimationCall() {
            @Override
            public void run() {
                Point centerPoint = new Point(getWidth() / 2, getHeight() / 2);
                float horizontalSlideAmount = getWidth() * 1.50f; // we want to be offscreen so go past the edge a little
                float verticalSlideAmount = getHeight() * 1.50f; // we want to be offscreen so go past the edge a little
                for (TileButton button : m_displayedTiles) {
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) button.getLayoutParams();
                    Rect buttonRect = RectHelpers.rectFromXYWidthHeight(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.width, layoutParams.height);
                    Point relativeCenterPoint = new Point(buttonRect.centerX() - centerPoint.x, buttonRect.centerY() - centerPoint.y);
                    float horizontalTweenAmount = 0.0f;
                    float verticalTweenAmount = 0.0f;
                    if (Math.abs(relativeCenterPoint.x) > Math.abs(relativeCenterPoint.y)) {
                        horizontalTweenAmount = relativeCenterPoint.x > 0 ? horizontalSlideAmount : -1.0f * horizontalSlideAmount;
                    } else {
                        verticalTweenAmount = relativeCenterPoint.y > 0 ? verticalSlideAmount : -1.0f * verticalSlideAmount;
                    }
                    button.setTranslationX(horizontalTweenAmount);
                    button.setTranslationY(verticalTweenAmount);
                    button.setAlpha(1.0f);
                }
            }
        });
        m_animationChain.addAnimationToChain(sneakyBoardSlideTilesOutAnimation);
        // Layers slide in from the bottom up, each 100 ms after the one below: layer 0 at 0 ms and
        // layer 2 at 200 ms. The delay is set on each animator rather than on the set.
        for(int i=0; i<endState.layers(); i=i+1) {
            double delay = 0.1 * i;
            final AnimationChainFunctionCallAnimation layerSlideInAnimation = new AnimationChainFunctionCallAnimation();
            layerSlideInAnimation.setCallWillCallFinished(true);
            final int layer = i;
            layerSlideInAnimation.setCall(new AnimationChainFunctionCallAnimation.AnimationCall() {
                @Override
                public void run() {
                    AnimatorSet animations = new AnimatorSet();
                    animations.setDuration(600);
                    ArrayList<Animator> animators = new ArrayList<Animator>();
                    for(TileButton button : m_displayedTiles) {
                        if(button.tile().position().layer == layer) {
                            // Each animation starts from the button's current translation and
                            // alpha, so it works from whatever offset the step before left.
                            ObjectAnimator resetAnimationX = ObjectAnimator.ofFloat(button, "translationX", new float[]{button.getTranslationX(), 0.0f});
                            ObjectAnimator resetAnimationY = ObjectAnimator.ofFloat(button, "translationY", new float[]{button.getTranslationY(), 0.0f});
                            ObjectAnimator resetAnimationAlpha = ObjectAnimator.ofFloat(button, "alpha", new float[]{button.getAlpha(), 1.0f});
                            resetAnimationX.setStartDelay((long)(delay * 1000));
                            resetAnimationY.setStartDelay((long)(delay * 1000));
                            resetAnimationAlpha.setStartDelay((long)(delay * 1000));
                            animators.add(resetAnimationX);
                            animators.add(resetAnimationY);
                            animators.add(resetAnimationAlpha);
                        }
                    }
                    animations.playTogether(animators);
                    animations.addListener(new AnimatorCompletionListener() {
                        @Override
                        public void onAnimationCompleted(Animator animation, boolean completed) {
                            layerSlideInAnimation.callFinished();
                        }
                    });
                    animations.start();
                }
            });
            combinedAnimation.addAnimation(layerSlideInAnimation);
        }
        // The extra animations run as their own 600 ms set, in parallel with the layer slide-ins.
        if(extraAnimations != null) {
            final AnimationChainFunctionCallAnimation anim = new AnimationChainFunctionCallAnimation();
            anim.setCallWillCallFinished(true);
            anim.setCall(new AnimationChainFunctionCallAnimation.AnimationCall() {
                @Override
                public void run() {
                    AnimatorSet animations = new AnimatorSet();
                    animations.setDuration(600);
                    animations.playTogether(extraAnimations.boardExtraAnimations());
                    animations.addListener(new AnimatorCompletionListener() {
                        @Override
                        public void onAnimationCompleted(Animator animation, boolean completed) {
                            anim.callFinished();
                        }
                    });
                    animations.start();
                }
            });
            combinedAnimation.addAnimation(anim);
        }
        m_animationChain.addAnimationToChain(combinedAnimation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the size the parent offers. The display rectangle and tiles are rebuilt from it
        // before the normal measure runs.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // The rebuild is skipped only when the rectangle was recomputed and came out unchanged;
        // with no usable board it still runs, and p_resetTiles returns at once on a null board.
        if(p_recalculateDisplayRectangle()) {
            p_resetTiles();
        }
        // Runs after the rebuild, so the children are measured with their updated margins and
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * m_displayedTiles must hold exactly this view's children, since i indexes that list and the
     * result maps it back to a child index.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Children are drawn in the z-position order kept by m_displayedTiles
        return indexOfChild(m_displayedTiles.get(i));
    }

    private void p_init() {
        // With clipping turned off, children can draw outside this view's bounds, for example
        // while they slide toward or from off-screen offsets.
        setClipChildren(false);
        setClipToPadding(false);
        // Needed for the getChildDrawingOrder override to be used at all.
        setChildrenDrawingOrderEnabled(true);
        if (UseCrazyBackgroundColor) {
            setBackgroundColor(CrazyBackgroundColor.intColor());
        }
    }

    // Recalculate the display rectangle. Returns false only if it was recalculated and did not change
    private boolean p_recalculateDisplayRectangle() {
        if(m_board == null || m_board.cellWidth() == 0 || m_board.cellHeight() == 0) {
            return true;
        }
        Rect previousDisplayRectangle = m_displayRectangle;
        // Assigned here but not read by any method in this class.
        m_displayRectangleLayerUsed = m_board.layers()-3;
        // The display area is a square whose side is the smaller measured dimension, centered on
        // the other axis. For example, 1080x1600 gives a 1080 square with left 0 and top 260.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        m_boardSizeDefinition = BoardViewSizeDefinition.definitionForWidthHeightViewSize(m_board.cellWidth(), m_board.cellHeight(), new Size(size,size));
        m_displayRectangle = RectHelpers.rectFromXYWidthHeight(0, 0, size, size);
        m_displayRectangle.left = (getMeasuredWidth() - m_displayRectangle.width()) / 2;
        m_displayRectangle.top = (getMeasuredHeight() - m_displayRectangle.height()) / 2;
        if (previousDisplayRectangle == null || !previousDisplayRectangle.equals(m_displayRectangle)) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the buttons from the board's current state, visiting layers in ascending order and,
     * within a layer, tiles in state order. Buttons are reused by list position, so a reused
     * button may be given a different tile. Highlights are carried across by tile equality, and
     * the hints are applied again from the stored hint tiles.
     */
    private void p_resetTiles() {

        if(m_board == null) {
            return;
        }

        // Capture which tiles are highlighted so they stay highlighted after the reset
        ArrayList<Tile> highlightedTiles = new ArrayList<Tile>();
        for (TileButton button : m_displayedTiles) {
            if (button.highlighted()) {
                highlightedTiles.add(button.tile());
            }
        }

        BoardState state = m_board.currentState();
        ArrayList<Tile> stateTiles = state.tiles();
        int addIndex = 0;
        // The full tile list is scanned once per layer; a tile whose layer is not in 0..layers-1
        // is never matched and gets no button.
        for(int i=0; i<state.layers(); i=i+1) {
            for (Tile tile : stateTiles) {
                if (tile.position().layer != i) {
                    continue;
                }
                TileButton button;
                Rect tileFrame = p_frameForTileAtBoardPosition(tile.position());
                // A reused button only has its margins and size changed; its layout params object
                // is kept.
                if(addIndex < m_displayedTiles.size()) {
                    button = m_displayedTiles.get(addIndex);
                    RelativeLayoutHelpers.setRelativeLayoutMarginLeftTop(button, tileFrame.left, tileFrame.top);
                    RelativeLayoutHelpers.setRelativeLayoutWidthHeight(button, tileFrame.width(), tileFrame.height());
                } else {
                    button = new TileButton(getContext());
                    button.setLayoutParams(new LayoutParams(tileFrame.width(), tileFrame.height()));
                    RelativeLayoutHelpers.setRelativeLayoutMarginLeftTop(button, tileFrame.left, tileFrame.top);
                    m_displayedTiles.add(button);
                    addView(button);
                }
                ++addIndex;

                button.setBoardViewSizeDefinition(m_boardSizeDefinition);
                button.setTile(tile);
                button.setAlpha(1.0f);
                // Every flag is reset before the right ones are applied again, so a reused button
                // carries no state over from the tile it showed before.
                button.setHighlighted(false);
                button.setShowsHint(false);
                button.setSelectable(m_board.currentState().isTileSelectable(tile));
                if(highlightedTiles.contains(tile)) {
                    button.setHighlighted(true);
                }
                if (tile.equals(m_hintTile1) || tile.equals(m_hintTile2)) {
                    button.setShowsHint(true);
                }
                // The z-position is layer*(w*h) + (w-x-1) + y. On an 8x8 board a tile at layer 1,
                // x 2, y 3 gets 64+5+3 = 72. Within a layer the value stays at most w+h-2, which
                // is below w*h, so a higher layer always draws above a lower one. Within a layer,
                // tiles farther left or lower draw later. Equal values can occur, and the stable
                // sort keeps their build order.
                button.setZPosition(tile.position().layer * (m_board.cellHeight() * m_board.cellWidth()) + (m_board.cellWidth() - tile.position().x -1) + tile.position().y);

                // A new listener is set on every rebuild, so reused buttons route their taps here
                // as well.
                button.setButtonPressedListener(new TileButton.ButtonPressedListener() {
                    @Override
                    public void onPress(TileButton sender) {
                        BoardView.this.p_clickedOnTileButton(sender);
                    }
                });
            }
        }
        // Remove any overflow children
        while(addIndex < m_displayedTiles.size()) {
            removeView(m_displayedTiles.get(m_displayedTiles.size()-1));
            m_displayedTiles.remove(m_displayedTiles.size()-1);
        }
        // Sorting restores the order that getChildDrawingOrder and the next rebuild rely on.
        p_sortDisplayedTilesInZPositionOrder();
    }

    private Rect p_frameForTileAtBoardPosition(BoardPosition position) {
        // Offset the tile frame by the origin of the display rectangle
        Rect frame = m_boardSizeDefinition.frameForTileAtBoardPosition(position);
        // For example, a frame of (10,20)-(50,70) with a display origin of (0,260) becomes
        // (10,280)-(50,330).
        frame.left += m_displayRectangle.left;
        frame.top += m_displayRectangle.top;
        frame.right += m_displayRectangle.left;
        frame.bottom += m_displayRectangle.top;
        return frame;
    }

    /**
     * A tap toggles the button's highlight. If the button is now highlighted, the first other
     * highlighted button is checked as a partner. A valid pair is sent to the delegate, and both
     * buttons stay highlighted until the removal clears them. An invalid partner loses its
     * highlight, so the tapped tile becomes the only selection. When there is no delegate, a valid
     * pair just stays highlighted.
     */
    private void p_clickedOnTileButton(TileButton sender) {
        if (m_inputDisabled) {
            return;
        }
        sender.setHighlighted(!sender.highlighted());
        SoundManager.playSoundWithID(getContext(), SoundID.Click);
        if(sender.highlighted()) {
            TileButton other = null;
            for(TileButton button : m_displayedTiles) {
                if(button != sender && button.highlighted()) {
                    other = button;
                    break;
                }
            }
            if(other != null) {
                if (sender.tile().canMakeSetWithTile(other.tile())) {
                    BoardViewDelegate delegate = m_delegate.get();
                    if(delegate != null) {
                        delegate.boardViewWantsToMakeMoveWithTile1AndTile2(this, sender.tile(), other.tile());
                    }
                } else {
                    other.setHighlighted(false);
                }
            }
        }
    }

    // Other utilities -----------------------------------------------------------

    private TileButton p_tileButtonForTile(Tile tile) {
        // A linear search using tile equality; it returns null when no displayed button shows the
        // tile.
        for (TileButton button : m_displayedTiles) {
            if (button.tile().equals(tile)) {
                return button;
            }
        }
        return null;
    }

    private void p_sortDisplayedTilesInZPositionOrder() {
        Collections.sort(m_displayedTiles, new Comparator<TileButton>() {
            @Override
            public int compare(TileButton lhs, TileButton rhs) {
                // Ascending z-position; Collections.sort is stable, so buttons with equal z keep
                // their order.
                return IntegerCompat.compare(lhs.zPosition(), rhs.zPosition());
            }
        });
    }

    /**
     * Hooks for animateResetToBoardWithExtraAnimations: boardExtraAnimationsInit runs right after
     * the board swap, clearBoardExtraAnimations joins each layer's clear, and boardExtraAnimations
     * plays alongside the slide-in.
     */
    public interface ExtraResetAnimations {
        void boardExtraAnimationsInit();
        ArrayList<Animator> clearBoardExtraAnimations();
        ArrayList<Animator> boardExtraAnimations();
    };
}
