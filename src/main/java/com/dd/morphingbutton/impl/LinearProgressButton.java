/*
 * Fills the button from its left edge with a rounded bar whose width follows a 0–100 progress
 * value. A morph call records the colour and corner radius, then passes a square spec to a. The
 * overriding a(f) resets progress and drops the cached Paint and RectF, so the bar disappears
 * until setProgress is called again. The next draw then rebuilds the Paint with the current
 * colour, and onDraw resizes the rectangle on every frame.
 */
package com.dd.morphingbutton.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.dd.morphingbutton.MorphingButton;
import com.dd.morphingbutton.a;

public class LinearProgressButton extends MorphingButton implements a {

    // progress, 0-100
    private int progress;

    private Paint paint;
    private RectF rect;

    // progress color
    private int progressColor;
    // corner radius
    private int cornerRadius;

    public LinearProgressButton(Context context) {
        super(context);
    }

    public LinearProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Morph button to Linear Progress button
     *
     * @param width         width of button
     * @param progressColor color of progress
     * @param radius        radius of button
     * @param strokeColor   stroke color
     * @param strokeWidth   stroke width
     * @param color         color of morphed button
     */
    public void a(int width, int progressColor, int radius, int strokeColor, int strokeWidth, int color) {
        // Both fields are set before a(square) so that the Paint rebuilt on the next draw picks up
        // this colour and radius.
        this.cornerRadius = radius;
        this.progressColor = progressColor;

        f square = f.a();
        square.d(color);
        square.c(cornerRadius);
        square.g(strokeColor);
        square.e(strokeWidth);
        square.a(width);
        square.b(width);

        a(square);
    }

    @Override
    public void setProgress(int progress) {
        // Nothing is clamped: values of 0 or less, or above 100, are stored but make onDraw skip
        // the bar.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (! h && progress > 0 && progress <= 100) {
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(progressColor);
            }

            if (rect == null) {
                rect = new RectF();
            }

            // rect keeps left and top at 0, so only right and bottom change; e.g. width 400 and
            // progress 25 give right = 400 / 100f * 25 = 100.
            rect.right = getWidth() / 100f * progress;
            rect.bottom = getHeight();
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void a(@NonNull f params) {
        super.a(params);
        this.progress = 0;
        this.paint = null;
        this.rect = null;
    }
}
