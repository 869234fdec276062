/*
 * Renders an image view as a disc. Each draw clips the canvas to the largest circle that fits the
 * view, lets ImageView draw, then strokes an optional border ring on top.
 */
package com.dorterix.institute.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its image clipped to a circle, with a border of the given colour and width (px).
 */
public class CircularImageView extends ImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    /**
     * Kept beside the paint's stroke width so onDraw can skip the border at 0 and inset the ring
     * by half of it.
     */
    private int borderWidth;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // A 100x80 view gives centre (50, 40) and radius 40, so a wide view shows a centred
        // circle, not an oval.
        float radius = Math.min(centerX, centerY);
        circle.reset();
        circle.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so shrinking the radius by half the width keeps the
            // ring inside the clip: width 4 draws at 38, covering 36 to 40.
            canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
        }
    }
}
