/*
 * A ProgressBar forced into indeterminate mode after its XML attributes are applied, so a layout
 * cannot make it show a fixed level.
 */
package com.dorterix.institute.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate circular spinner, placed in layouts and shown or hidden while a download runs.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

	public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
