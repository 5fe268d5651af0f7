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

    private b p;                                                                // 进度渲染器
    private int o;                                                              // 圆角半径
    private boolean q;                                                          // 变形是否已结束

    // 进度颜色
    private int k;
    private int l;
    private int m;
    private int n;

    public IndeterminateProgressButton(Context context) {
        super(context);
        a(context);
    }

    public IndeterminateProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(context);
    }

    public IndeterminateProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        a(context);
    }

    @Override
    public void a(@NonNull f params) {
        // Every new morph clears the flag, so the progress animation stays hidden until the
        // morph-end callback sets it again.
        q = false;
        super.a(params);
    }

    // 设置渲染器的绘制区域
    private void c() {
        double height = getHeight();
        // This is 0 whenever the laid-out height equals the measured height, e.g. 120 - 120.
        int startTop = (int) (getMeasuredHeight() - height);
        p.a(0, startTop, getMeasuredWidth(), getMeasuredHeight(), o);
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
        // The radius is kept because c() later passes it to the renderer as the clip corner
        // radius.
        this.o = radius;
        this.k = color1;
        this.l = color2;
        this.m = color3;
        this.n = color4;

        f square = f.a();
        square.d(color);
        square.c(o);
        square.g(strokeColor);
        square.e(strokeWidth);
        square.a(width);
        square.b(width);
        square.a(new com.dd.morphingbutton.b.d() {
            @Override
            public void onAnimationEnd() {
                // Only a finished morph starts the renderer; invalidate() forces the first frame.
                q = true;
                invalidate();
            }
        });

        a(square);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (! h && q) {
            // The renderer is built once, on the first draw after the morph ends, when the size is
            // known. p is never cleared here, so colours and bounds stay as they were at that
            // moment.
            if (p == null) {
                p = new b(this);
                c();
                p.a(k, l, //
                    m, n);
                p.a();
            }

            p.a(canvas);
        }
    }

    private void a(Context context) {
        Resources res = context.getResources();

        // These alternating gray and blue defaults apply until the morph method overrides them.
        k = res.getColor(R.color.mb_gray);
        l = res.getColor(R.color.mb_blue);
        m = res.getColor(R.color.mb_gray);
        n = res.getColor(R.color.mb_blue);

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
    public static class b {

        /**
         * This renderer is attached to a host view, clips to a rounded rect and animates in 2000
         * ms cycles.
         */
        private final Paint a = new Paint();                                    // 画笔
        private View l;                                                         // 宿主View，用于通知重绘
        private int k;                                                          // 圆角半径
        private int g;                                                          // 基础颜色

        private int h;
        private int i;
        private int j;
        private float c;                                                        // 圆形缩放比例
        private RectF m = new RectF();                                          // 绘制区域
        private boolean f;                                                      // 绘制过程是否运行中

        private final RectF b = new RectF();                                    // 图层的大小和位置
        private long d;                                                         // 开始时间
        private long e;                                                         // 收起动画开始时间

        private static final Interpolator n = new AccelerateDecelerateInterpolator();

        /**
         * 设置默认颜色
         */
        public b(View hostView) {
            this.l = hostView;
            // The default colours are black at about 70%, 50%, 30% and 10% alpha.
            g = 0xB3000000;
            h = 0x80000000;
            i = 0x4D000000;
            j = 0x1A000000;
        }

        void a(int color1, int color2, int color3, int color4) {
            g = color1;
            h = color2;
            i = color3;
            j = color4;
        }

        // 开始动画
        void a() {
            // The guard keeps repeated calls from restarting the clock d.
            if (! f) {
                c = 0;
                d = AnimationUtils.currentAnimationTimeMillis();
                f = true;
                l.postInvalidate();
            }
        }

        // 作圆形动画
        void a(Canvas canvas) {
            // 作路径动画
            Path path = new Path();
            path.addRoundRect(m, k, k, Path.Direction.CW);

            int width = (int) m.width();
            int height = (int) m.height();
            // cx is also the full circle radius, so a circle at scale 1 spans the width.
            int cx = width / 2;
            int cy = height / 2;
            int count = canvas.save();
            canvas.clipPath(path);
            // This is the idle branch: nothing is running and no collapse is pending. It draws
            // only the static circle, and only when c is in (0, 1].
            if (! f && e <= 0) {
                if (c > 0 && c <= 1.0) {
                    a(canvas, cx, cy);
                }
            } else {
                // 进度条
                long currentMillis = AnimationUtils.currentAnimationTimeMillis();
                // Each cycle lasts 2000 ms, and percent runs 0 to <100. For example, 4500 ms
                // elapsed gives s = 2, newMillis = 500 and percent = 25.
                long newMillis = (currentMillis - d) % 2000;
                long s = (currentMillis - d) / 2000;
                float percent = newMillis / 20f;
                // 积攒图层
                boolean needLayer = false;
                if (! f) {
                    // The collapse lasts 1000 ms after e. After that e is cleared and this frame
                    // draws nothing.
                    if (currentMillis - e >= 1000) {
                        e = 0;
                        return;
                    }
                    long diff = (currentMillis - e) % 1000;
                    // This gives diff / 1000 in [0, 1). For example, diff = 250 gives 0.25, so
                    // radius = cx * interp(0.25).
                    float collapsePercent = diff / 10f / 100f;
                    float maxWidth = cx;

                    float radius = maxWidth * n.getInterpolation(collapsePercent);
                    b.set(cx - radius, 0, cx + radius, height);

                    // Alpha 0 makes everything drawn into this layer, within band b, fully
                    // transparent once it is restored.
                    canvas.saveLayerAlpha(b, 0, 0);
                    needLayer = true;
                }

                // The first cycle uses g. After that the background is the colour that just
                // reached full size at the end of the previous quarter, e.g. j at percent 0.
                if (s == 0) {
                    canvas.drawColor(g);
                } else if (percent >= 0 && percent < 25) {
                    canvas.drawColor(j);
                } else if (percent >= 25 && percent < 50) {
                    canvas.drawColor(g);
                } else if (percent >= 50 && percent < 75) {
                    canvas.drawColor(h);
                } else {
                    canvas.drawColor(i);
                }

                // Each colour grows from scale 0 to 1 over 50 units, staggered by 25. Later
                // circles are smaller and drawn on top. For example, percent 40 gives h at 0.8 and
                // i at 0.3. g's two windows continue across the cycle wrap.
                if (percent >= 0 && percent <= 25) {
                    a(canvas, cx, cy, g, (percent + 25) * 2 / 100.f);
                }
                if (percent >= 0 && percent <= 50) {
                    a(canvas, cx, cy, h, percent * 2 / 100.f);
                }
                if (percent >= 25 && percent <= 75) {
                    a(canvas, cx, cy, i, (percent - 25) * 2 / 100.f);
                }
                if (percent >= 50 && percent <= 100) {
                    a(canvas, cx, cy, j, (percent - 50) * 2 / 100.f);
                }
                if (percent >= 75 && percent <= 100) {
                    a(canvas, cx, cy, g, (percent - 75) * 2 / 100.f);
                }
                // While the collapse layer is active, the clip is restored and reapplied so the
                // static circle is drawn outside that layer.
                if (c > 0.0f && needLayer) {
                    canvas.restoreToCount(count);
                    count = canvas.save();
                    canvas.clipPath(path);
                    a(canvas, cx, cy);
                }
                // New frames are requested for as long as the animation or collapse is running.
                ViewCompat.postInvalidateOnAnimation(l);
            }
            canvas.restoreToCount(count);
        }

        // 绘制圆形
        private void a(Canvas canvas, int cx, int cy) {
            a.setColor(g);
            // The radius is cx * c, so c = 1 spans the full width.
            canvas.drawCircle(cx, cy, cx * c, a);
        }

        // 以中心点为中心，绘制圆形
        private void a(Canvas canvas, float cx, float cy, int color, float scale) {
            a.setColor(color);
            canvas.save();
            // Translating to the centre first makes the scale grow around the centre. The
            // interpolator eases the start and end of each circle.
            canvas.translate(cx, cy);
            float s = n.getInterpolation(scale);
            canvas.scale(s, s);
            canvas.drawCircle(0, 0, cx, a);
            canvas.restore();
        }

        // 设置绘制区域
        void a(int left, int top, int right, int bottom, int radius) {
            // The clip path is rebuilt from these bounds and this radius on every frame.
            m.left = left;
            m.top = top;
            m.right = right;
            m.bottom = bottom;
            k = radius;
        }
    }
}
