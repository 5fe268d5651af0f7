// Stands in for the morphing-button library's MorphingButton (com.dd.morphingbutton, not served): a button that morphs size, colour, corners, text and icon.
package com.dd.morphingbutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.dd.morphingbutton.b.d;

public class MorphingButton extends AppCompatButton {
    /** a morph is running */
    protected boolean h;
    private GradientDrawable normal, pressed;
    private ValueAnimator animator;
    private int color, corner;
    private final int[] padding;

    public MorphingButton(Context context) {
        this(context, null);
    }

    public MorphingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = new int[]{getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
    }

    public MorphingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        padding = new int[]{getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
    }

    /** morphs to the params over their duration; duration 0 applies them at once */
    public void a(@NonNull final f params) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        if (normal == null) {
            normal = new GradientDrawable();
            pressed = new GradientDrawable();
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            states.addState(new int[]{}, normal);
            setBackground(states);
            color = params.color;
            corner = params.corner;
        }
        h = true;
        setText(null);
        setCompoundDrawables(null, null, null, null);
        setPadding(padding[0], padding[1], padding[2], padding[3]);
        pressed.setColor(params.pressed);
        final int fromColor = color, fromCorner = corner;
        final int fromWidth = getWidth() > 0 ? getWidth() : params.width, fromHeight = getHeight() > 0 ? getHeight() : params.height;
        if (params.duration <= 0) {
            step(1f, params, fromColor, fromCorner, fromWidth, fromHeight);
            finish(params);
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(params.duration);
        animator.addUpdateListener(anim -> step(anim.getAnimatedFraction(), params, fromColor, fromCorner, fromWidth, fromHeight));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) { finish(params); }
        });
        animator.start();
    }

    private void step(float t, f p, int fromColor, int fromCorner, int fromWidth, int fromHeight) {
        color = (int) new ArgbEvaluator().evaluate(t, fromColor, p.color);
        corner = (int) (fromCorner + (p.corner - fromCorner) * t);
        normal.setColor(color);
        normal.setCornerRadius(corner);
        pressed.setCornerRadius(corner);
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = (int) (fromWidth + (p.width - fromWidth) * t);
            lp.height = (int) (fromHeight + (p.height - fromHeight) * t);
            setLayoutParams(lp);
        }
    }

    private void finish(f p) {
        h = false;
        setText(p.text);
        if (p.icon != 0) {
            Drawable icon = ContextCompat.getDrawable(getContext(), p.icon);
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            setCompoundDrawables(icon, null, null, null);
            setPadding(Math.max(0, (p.width - icon.getIntrinsicWidth()) / 2), 0, 0, 0);
        }
        invalidate();
        if (p.listener != null) p.listener.onAnimationEnd();
    }

    /** touches are eaten until b() */
    @SuppressLint("ClickableViewAccessibility")
    public void a() {
        setOnTouchListener((v, event) -> true);
    }

    /** touches reach the button again */
    public void b() {
        setOnTouchListener(null);
    }

    /** what a morph ends in */
    public static class f {
        /**
         * No stroke width or colour can be set here, unlike the library's params, which also morph
         * the button's border.
         */
        private int color, pressed, corner, duration, width, height, icon;
        private String text;
        private d listener;

        public static f a() { return new f(); }
        public f a(int color) { this.color = color; return this; }
        /** colour while pressed */
        public f b(int color) { this.pressed = color; return this; }
        /** corner radius, px */
        public f c(int radius) { this.corner = radius; return this; }
        /** ms */
        public f d(int ms) { this.duration = ms; return this; }
        /** px */
        public f e(int height) { this.height = height; return this; }
        /** drawable shown instead of text */
        public f f(int icon) { this.icon = icon; return this; }
        /** px */
        public f g(int width) { this.width = width; return this; }
        public f a(String text) { this.text = text; return this; }
        /** told when the morph ends */
        public f a(d listener) { this.listener = listener; return this; }
    }
}
