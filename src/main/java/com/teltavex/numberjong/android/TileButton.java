package com.teltavex.numberjong.android;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teltavex.libalchemy.AnimatorCompletionListener;
import com.teltavex.libalchemy.Color;
import com.teltavex.numberjong.android.libNumberJong.Tile;

//
// custom view subclass to allow animating/displaying as tile button
//

public class TileButton extends RelativeLayout
{
	// Use

	// !!!: Display/Animate Only
	// for purposes of display, customization, etc, the tile that we're supposed to be showing
	public Tile tile()
	{ return m_tile; }
	/**
	 * Redraws immediately, so the size definition must already be set or this throws.
	 */
	public void setTile(Tile tile)
	{
		m_tile = tile;
		p_updateTile();
	}

	// set whether we're highlighted or not
	public boolean highlighted()
	{ return m_highlighted; }
	/**
	 * Redraws immediately; the tile and size definition must already be set.
	 */
	public void setHighlighted(boolean highlighted)
	{
		m_highlighted = highlighted;
		p_updateTile();
	}

	// set whether the tile is selectable.
	// if it is, then pressing the tile will move to the next selection step
	// if it isn't, then a rejected sound is played
	public boolean selectable()
	{ return m_selectable; }
	/**
	 * Only changes press handling and does not redraw. The image stays as chosen at the last
	 * setTile/setHighlighted.
	 */
	public void setSelectable(boolean selectable)
	{ m_selectable = selectable; }

	// Hints
	// set to show/stop showing hint
	public boolean showsHint()
	{ return m_showsHint; }
	/**
	 * Acts only on a change, so repeated calls never restart the flash. Needs the tile and size
	 * definition set, since the overlay image comes from them.
	 */
	public void setShowsHint(boolean showsHint)
	{
		if(m_showsHint != showsHint)
		{
			m_showsHint = showsHint;
			m_hintOverlay.setImageDrawable(m_boardViewSizeDefinition.selectedImageForTileNumber(getContext(), m_tile.number()));

			if(m_showsHint)
				p_startFlashingHint();
			else
				p_stopFlashingHint();
		}
	}



	// Z Position
	// set which is the largest z-position to put on top
	public int zPosition()
	{ return m_zPosition; }
	/**
	 * Only stored here; nothing in this class applies it.
	 */
	public void setZPosition(int zPosition)
	{ m_zPosition = zPosition; }

	// callback delegate for when button gets pressed
	public ButtonPressedListener buttonPressedListener()
	{ return m_buttonPressedListener; }
	public void setButtonPressedListener(ButtonPressedListener buttonPressedListener)
	{ m_buttonPressedListener = buttonPressedListener; }

	// proper image definitions that we can fetch when we need them
	public BoardViewSizeDefinition boardViewSizeDefinition()
	{ return m_boardViewSizeDefinition; }
	public void setBoardViewSizeDefinition(BoardViewSizeDefinition boardViewSizeDefinition)
	{ m_boardViewSizeDefinition = boardViewSizeDefinition; }

	// support
	public TileButton(Context context)
	{
		super(context);
		p_init();
	}
	public TileButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		p_init();
	}
	public TileButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		p_init();
	}

	// internal
	public interface ButtonPressedListener
	{
		void onPress(TileButton button);
	}

	private Button		m_button = null;
	private ImageView	m_hintOverlay = null;
	private Tile		m_tile = null;
	private boolean		m_highlighted = false;
	private boolean		m_selectable = false;
	private boolean     m_showsHint = false;
	private int			m_zPosition = 0;

	private ButtonPressedListener       m_buttonPressedListener = null;
	private BoardViewSizeDefinition		m_boardViewSizeDefinition = null;
	private Animator					m_hintAnimation = null;

	private static boolean s_setButtonImageNotify = false;

	private void p_init()
	{
		// create button
		m_button = new Button(getContext());
		// Stays clear until p_updateTile assigns a tile image.
		m_button.setBackgroundColor(Color.clearColor().intColor()); // default to clear
		m_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				p_buttonPressed();
			}
		});
		// The button is added first so the hint overlay added below draws on top of it.
		addView(m_button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// create hint overlay
		m_hintOverlay = new ImageView(getContext());
		m_hintOverlay.setVisibility(View.INVISIBLE);
		addView(m_hintOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void p_buttonPressed()
	{
		// Presses on a non-selectable tile only play the error sound and never reach the listener.
		if(m_selectable == false)
		{
			SoundManager.playSoundWithID(getContext(), SoundID.Error);
			return;
		}

		if(m_buttonPressedListener != null)
			m_buttonPressedListener.onPress(this);
	}

	private void p_updateTile()
	{
		// The highlight image appears only on selectable tiles. A non-selectable tile shows the
		// plain image even while m_highlighted is true.
		if(m_selectable)
		{
			if(m_highlighted)
				p_setButtonImage(m_boardViewSizeDefinition.selectedImageForTileNumber(getContext(), m_tile.number()));
			else
				p_setButtonImage(m_boardViewSizeDefinition.imageForTileNumber(getContext(), m_tile.number()));
		}
		else
			p_setButtonImage(m_boardViewSizeDefinition.imageForTileNumber(getContext(), m_tile.number()));
		invalidate();
	}

	private void p_setButtonImage(Drawable image)
	{
		m_button.setBackgroundDrawable(image);
	}

	/**
	 * One cycle is a 1 s fade in plus a 1 s fade out (2 s). The fade-out's completion restarts the
	 * cycle only while m_showsHint is still true.
	 */
	private void p_startFlashingHint()
	{
		// fade the overlay in, then out, and repeat while the hint is shown
		m_hintOverlay.setVisibility(View.VISIBLE);
		// Starts from fully transparent even if an earlier cycle left another alpha.
		m_hintOverlay.setAlpha(0.f);
		m_hintAnimation = ObjectAnimator.ofFloat(m_hintOverlay, "alpha",
				new float[] {0.f, 1.f});
		m_hintAnimation.setDuration(1000);
		m_hintAnimation.addListener(new AnimatorCompletionListener()
		{
			@Override
			public void onAnimationCompleted(Animator animator, boolean isFinished)
			{
				// When isFinished is false the fade-out is never chained and the overlay is reset
				// to transparent.
				if(isFinished)
				{
					m_hintAnimation = ObjectAnimator.ofFloat(m_hintOverlay, "alpha",
							new float[] {1.f, 0.f});
					m_hintAnimation.setDuration(1000);
					m_hintAnimation.addListener(new AnimatorCompletionListener()
					{
						@Override
						public void onAnimationCompleted(Animator animator, boolean isFinished)
						{
							// Rechecks m_showsHint here, so turning the hint off stops the loop
							// after the current fade even without a cancel.
							if(isFinished && m_showsHint)
								p_startFlashingHint();
							else
								m_hintOverlay.setAlpha(0.f);
						}
					});
					m_hintAnimation.start();
				}
				else
					m_hintOverlay.setAlpha(0.f);
			}
		});
		m_hintAnimation.start();
	}

	private void p_stopFlashingHint()
	{
		// m_hintAnimation is reassigned whenever a fade starts, so cancel reaches whichever half
		// is running.
		m_hintOverlay.setVisibility(View.INVISIBLE);
		if(m_hintAnimation != null)
			m_hintAnimation.cancel();
	}
}
