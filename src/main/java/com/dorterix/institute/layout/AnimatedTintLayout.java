/*
 * Relative layout that swaps its background between enabledColor and a fixed light gray as its
 * enabled state changes. It keeps redrawing while a view animation runs: the start and end
 * callbacks toggle a flag that onDraw checks.
 */
package com.dorterix.institute.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnimatedTintLayout extends RelativeLayout {
	final int disabledColor = Color.parseColor("#E2E2E2");
	public boolean highlighted = false;
	boolean animating = false;
	public AnimatedTintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Invalidating from inside onDraw schedules another frame, and this repeats until
		// onAnimationEnd clears the flag.
		if (animating)
            invalidate();
	}

	int enabledColor;

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled)
			setBackgroundColor(enabledColor);
		else
			setBackgroundColor(disabledColor);
		invalidate();
	}
}
