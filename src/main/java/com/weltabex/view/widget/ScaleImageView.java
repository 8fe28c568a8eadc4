/*
 * Sizes an ImageView from the sizes in its measure specs, whatever their mode. A zero dimension is
 * filled in from the drawable's aspect ratio, and with no drawable the view measures 0 by 0.
 */
package com.weltabex.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		this(context, null);
	}
	
	public ScaleImageView(Context context, AttributeSet attrs) {
		// Passes -1 as the default style to the three-argument constructor.
		this(context, attrs, -1);
	}
	
	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			Drawable d = getDrawable();
			
			if(d == null) {
				setMeasuredDimension(0, 0);
			} else {
				int resizedWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
				int resizedHeightSize = View.MeasureSpec.getSize(heightMeasureSpec);
				
				if (resizedWidthSize == 0 && resizedHeightSize == 0) {
					setMeasuredDimension(resizedWidthSize, resizedHeightSize);
				} else if (resizedHeightSize == 0) {
					// Integer math truncates here. For example, width 300 with a 200×100 drawable
					// gives a height of 100*300/200 = 150.
					resizedHeightSize = d.getIntrinsicHeight() * resizedWidthSize / d.getIntrinsicWidth();
					setMeasuredDimension(resizedWidthSize, resizedHeightSize);
				} else if (resizedWidthSize == 0) {
					resizedWidthSize = d.getIntrinsicWidth() * resizedHeightSize / d.getIntrinsicHeight();
					setMeasuredDimension(resizedWidthSize, resizedHeightSize);
				} else {
					setMeasuredDimension(resizedWidthSize, resizedHeightSize);
				}
			}
		} catch(Exception e) {
			// Any exception, such as division by zero when an intrinsic dimension is 0, falls back
			// to ImageView's own measuring.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
}
