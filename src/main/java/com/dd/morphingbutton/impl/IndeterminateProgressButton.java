package com.dd.morphingbutton.impl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.dd.morphingbutton.MorphingButton;
import com.dd.morphingbutton.R;

/**
 * Once morphed into a square, this button draws a looping animation of four circles growing from
 * the centre, clipped to the rounded bounds.
 */
public class IndeterminateProgressButton extends MorphingButton {

    private ProgressRenderer progressRenderer;                                  // 进度渲染器
    private int cornerRadius;                                                   // 圆角半径
    private boolean morphFinished;                                              // 变形是否已结束

    // 进度颜色
    private int color1;
    private int color2;
    private int color3;
    private int color4;

    public IndeterminateProgressButton(Context context) {
        super(context);
        init(context);
    }

    public IndeterminateProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndeterminateProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void a(@NonNull f params) {
        // Every new morph clears the flag, so the progress animation stays hidden until the
        // morph-end callback sets it again.
        morphFinished = false;
        super.a(params);
    }

    // 设置渲染器的绘制区域
    private void setRendererBounds() {
        double height = getHeight();
        // This is 0 whenever the laid-out height equals the measured height, e.g. 120 - 120.
        int startTop = (int) (getMeasuredHeight() - height);
        progressRenderer.setBounds(0, startTop, getMeasuredWidth(), getMeasuredHeight(), cornerRadius);
    }

    /**
     * Morph this button to indeterminate progress state.
     *
     * @param width         width of button
     * @param radius        radius of button
     * @param strokeColor   stroke color
     * @param strokeWidth   stroke width
     * @param color         color of morphed button
     * @param color1        first progress color
     * @param color2        second progress color
     * @param color3        third progress color
     * @param color4        fourth progress color
     */
    public void a(int width, int radius, int strokeColor, int strokeWidth, int color, int color1, int color2, int color3, int color4) {
        // The radius is kept because setRendererBounds() later passes it to the renderer as the
        // clip corner radius.
        this.cornerRadius = radius;
        this.color1 = color1;
        this.color2 = color2;
        this.color3 = color3;
        this.color4 = color4;

        f square = f.a();
        square.d(color);
        square.c(cornerRadius);
        square.g(strokeColor);
        square.e(strokeWidth);
        square.a(width);
        square.b(width);
        square.a(new com.dd.morphingbutton.b.d() {
            @Override
            public void onAnimationEnd() {
                // Only a finished morph starts the renderer; invalidate() forces the first frame.
                morphFinished = true;
                invalidate();
            }
        });

        a(square);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (! h && morphFinished) {
            // The renderer is built once, on the first draw after the morph ends, when the size is
            // known. progressRenderer is never cleared here, so colours and bounds stay as they were
            // at that moment.
            if (progressRenderer == null) {
                progressRenderer = new ProgressRenderer(this);
                setRendererBounds();
                progressRenderer.setColors(color1, color2, //
                    color3, color4);
                progressRenderer.start();
            }

            progressRenderer.draw(canvas);
        }
    }

    private void init(Context context) {
        Resources res = context.getResources();

        // These alternating gray and blue defaults apply until the morph method overrides them.
        color1 = res.getColor(R.color.mb_gray);
        color2 = res.getColor(R.color.mb_blue);
        color3 = res.getColor(R.color.mb_gray);
        color4 = res.getColor(R.color.mb_blue);

        // On API 18 and below a software layer is used, so the renderer's clipPath calls are drawn
        // by the software pipeline.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // ------------------------------------------------------
    /**
     * 渲染器
     */
    public static class ProgressRenderer {

        /**
         * This renderer is attached to a host view, clips to a rounded rect and animates in 2000
         * ms cycles.
         */
        private final Paint paint = new Paint();                                // 画笔
        private View hostView;                                                  // 宿主View，用于通知重绘
        private int cornerRadius;                                               // 圆角半径
        private int color1;                                                     // 基础颜色

        private int color2;
        private int color3;
        private int color4;
        private float circleScale;                                              // 圆形缩放比例
        private RectF bounds = new RectF();                                     // 绘制区域
        private boolean running;                                                // 绘制过程是否运行中

        private final RectF layerBounds = new RectF();                          // 图层的大小和位置
        private long startTime;                                                 // 开始时间
        private long collapseStartTime;                                         // 收起动画开始时间

        private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

        /**
         * 设置默认颜色
         */
        public ProgressRenderer(View hostView) {
            this.hostView = hostView;
            // The default colours are black at about 70%, 50%, 30% and 10% alpha.
            color1 = 0xB3000000;
            color2 = 0x80000000;
            color3 = 0x4D000000;
            color4 = 0x1A000000;
        }

        void setColors(int color1, int color2, int color3, int color4) {
            this.color1 = color1;
            this.color2 = color2;
            this.color3 = color3;
            this.color4 = color4;
        }

        // 开始动画
        void start() {
            // The guard keeps repeated calls from restarting the clock startTime.
            if (! running) {
                circleScale = 0;
                startTime = AnimationUtils.currentAnimationTimeMillis();
                running = true;
                hostView.postInvalidate();
            }
        }

        // 作圆形动画
        void draw(Canvas canvas) {
            // 作路径动画
            Path path = new Path();
            path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);

            int width = (int) bounds.width();
            int height = (int) bounds.height();
            // cx is also the full circle radius, so a circle at scale 1 spans the width.
            int cx = width / 2;
            int cy = height / 2;
            int count = canvas.save();
            canvas.clipPath(path);
            // This is the idle branch: nothing is running and no collapse is pending. It draws
            // only the static circle, and only when circleScale is in (0, 1].
            if (! running && collapseStartTime <= 0) {
                if (circleScale > 0 && circleScale <= 1.0) {
                    drawCircle(canvas, cx, cy);
                }
            } else {
                // 进度条
                long currentMillis = AnimationUtils.currentAnimationTimeMillis();
                // Each cycle lasts 2000 ms, and percent runs 0 to <100. For example, 4500 ms
                // elapsed gives s = 2, newMillis = 500 and percent = 25.
                long newMillis = (currentMillis - startTime) % 2000;
                long s = (currentMillis - startTime) / 2000;
                float percent = newMillis / 20f;
                // 积攒图层
                boolean needLayer = false;
                if (! running) {
                    // The collapse lasts 1000 ms after collapseStartTime. After that it is cleared and
                    // this frame draws nothing.
                    if (currentMillis - collapseStartTime >= 1000) {
                        collapseStartTime = 0;
                        return;
                    }
                    long diff = (currentMillis - collapseStartTime) % 1000;
                    // This gives diff / 1000 in [0, 1). For example, diff = 250 gives 0.25, so
                    // radius = cx * interp(0.25).
                    float collapsePercent = diff / 10f / 100f;
                    float maxWidth = cx;

                    float radius = maxWidth * INTERPOLATOR.getInterpolation(collapsePercent);
                    layerBounds.set(cx - radius, 0, cx + radius, height);

                    // Alpha 0 makes everything drawn into this layer, within band layerBounds,
                    // fully transparent once it is restored.
                    canvas.saveLayerAlpha(layerBounds, 0, 0);
                    needLayer = true;
                }

                // The first cycle uses color1. After that the background is the colour that just
                // reached full size at the end of the previous quarter, e.g. color4 at percent 0.
                if (s == 0) {
                    canvas.drawColor(color1);
                } else if (percent >= 0 && percent < 25) {
                    canvas.drawColor(color4);
                } else if (percent >= 25 && percent < 50) {
                    canvas.drawColor(color1);
                } else if (percent >= 50 && percent < 75) {
                    canvas.drawColor(color2);
                } else {
                    canvas.drawColor(color3);
                }

                // Each colour grows from scale 0 to 1 over 50 units, staggered by 25. Later
                // circles are smaller and drawn on top. For example, percent 40 gives color2 at 0.8
                // and color3 at 0.3. color1's two windows continue across the cycle wrap.
                if (percent >= 0 && percent <= 25) {
                    drawCircle(canvas, cx, cy, color1, (percent + 25) * 2 / 100.f);
                }
                if (percent >= 0 && percent <= 50) {
                    drawCircle(canvas, cx, cy, color2, percent * 2 / 100.f);
                }
                if (percent >= 25 && percent <= 75) {
                    drawCircle(canvas, cx, cy, color3, (percent - 25) * 2 / 100.f);
                }
                if (percent >= 50 && percent <= 100) {
                    drawCircle(canvas, cx, cy, color4, (percent - 50) * 2 / 100.f);
                }
                if (percent >= 75 && percent <= 100) {
                    drawCircle(canvas, cx, cy, color1, (percent - 75) * 2 / 100.f);
                }
                // While the collapse layer is active, the clip is restored and reapplied so the
                // static circle is drawn outside that layer.
                if (circleScale > 0.0f && needLayer) {
                    canvas.restoreToCount(count);
                    count = canvas.save();
                    canvas.clipPath(path);
                    drawCircle(canvas, cx, cy);
                }
                // New frames are requested for as long as the animation or collapse is running.
                ViewCompat.postInvalidateOnAnimation(hostView);
            }
            canvas.restoreToCount(count);
        }

        // 绘制圆形
        private void drawCircle(Canvas canvas, int cx, int cy) {
            paint.setColor(color1);
            // The radius is cx * circleScale, so circleScale = 1 spans the full width.
            canvas.drawCircle(cx, cy, cx * circleScale, paint);
        }

        // 以中心点为中心，绘制圆形
        private void drawCircle(Canvas canvas, float cx, float cy, int color, float scale) {
            paint.setColor(color);
            canvas.save();
            // Translating to the centre first makes the scale grow around the centre. The
            // interpolator eases the start and end of each circle.
            canvas.translate(cx, cy);
            float s = INTERPOLATOR.getInterpolation(scale);
            canvas.scale(s, s);
            canvas.drawCircle(0, 0, cx, paint);
            canvas.restore();
        }

        // 设置绘制区域
        void setBounds(int left, int top, int right, int bottom, int radius) {
            // The clip path is rebuilt from these bounds and this radius on every frame.
            bounds.left = left;
            bounds.top = top;
            bounds.right = right;
            bounds.bottom = bottom;
            cornerRadius = radius;
        }
    }
}
