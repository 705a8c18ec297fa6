/*
 * Keeps this image view square by letting its measured height set both of its sides.
 */
package com.teltavex.numberjong.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// simple subclass of ImageView that only scales image for square.
public class SquareImageView extends ImageView
{
	public SquareImageView(Context context)
	{
		super(context);
	}

	public SquareImageView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	public SquareImageView(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The normal measure runs first so the height fits the parent's constraints; the width is
		// then replaced, so a measured 120x80 becomes 80x80.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredHeight = getMeasuredHeight();
		setMeasuredDimension(measuredHeight, measuredHeight);
	}
}
