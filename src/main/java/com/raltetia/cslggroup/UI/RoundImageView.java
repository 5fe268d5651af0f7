/*
 * Draws its drawable as a circle (type 0) or as a rounded rectangle (type 1) by painting through a
 * BitmapShader instead of letting ImageView draw it. onMeasure squares the view and sets diameter
 * and radius for circles, and onSizeChanged records borderRect for rounded rectangles. onDraw
 * rebuilds the shader with updateShader on every pass, then paints the shape. The circle values
 * and borderRect are only filled in while the matching type is active, so type should be chosen
 * before layout.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.raltetia.cslggroup.R;

public class RoundImageView extends AppCompatImageView {
    private Paint paint;// 绘制用的画笔

    private Matrix matrix;// 图片Matrix变换

    /**
     * 图片圆角半径
     */
    private int borderRadius;

    /**
     * Bounds of the whole view for the rounded rectangle; only assigned in onSizeChanged while
     * type is 1.
     */
    private RectF borderRect;

    /**
     * 设置图片样式
     * - 0：圆形图片，宽高取较小值
     * - 1：圆角矩形图片，四个角可以单独设置是否为圆角
     */
    private int type = 0;

    /**
     * Circle radius in pixels, half of diameter; both are only updated in onMeasure while type is
     * 0.
     */
    private int radius;

    /**
     * 设置缩放样式（仅对圆角矩形有效）
     * - 0：按宽高中较大的比例等比缩放，填满控件
     * - 1：宽高分别缩放到控件大小
     */
    private int scaleType = 0;

    /**
     * 直径
     */
    private int diameter;

    /**
     * Rebuilt from the current drawable on every draw, so a newly set image appears on the next
     * redraw.
     */
    private BitmapShader shader;

    /**
     * The corner flags apply only to type 1; a false flag makes onDraw paint a square over that
     * corner.
     */
    private boolean roundTopLeft = true;

    private boolean roundTopRight = true;

    private boolean roundBottomLeft = true;

    private boolean roundBottomRight = true;

    public RoundImageView(Context context) {
        this(context, null);
    }

    /**
     * Passes -1 as the default style attribute to the three-argument constructor, which hands it
     * on to AppCompatImageView.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        matrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);// 消除锯齿

        // With null attrs, as from the one-argument constructor, every read below falls back to
        // its default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        type = array.getInt(R.styleable.RoundImageView_imageType, 0);// 默认为圆形

        // The XML default of 1 (stretch) replaces the field initializer of 0 in every constructor
        // path.
        scaleType = array.getInt(R.styleable.RoundImageView_cornerScaleType, 1);// 默认宽高分别缩放

        roundTopLeft = array.getBoolean(R.styleable.RoundImageView_cornerTopLeft, true);
        roundTopRight = array.getBoolean(R.styleable.RoundImageView_cornerTopRight, true);
        roundBottomLeft = array.getBoolean(R.styleable.RoundImageView_cornerBottomLeft, true);
        roundBottomRight = array.getBoolean(R.styleable.RoundImageView_cornerBottomRight, true);

        // At a display density of 2.0, this 10 dp default becomes 20 px.
        int roundRadius = dpToPx(10);// 默认半径为10dp
        borderRadius = array.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, roundRadius);

        array.recycle();// 回收ta
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);// 因父类需要在onMeasure之后才能使用对控件宽高的相关方法，所以要回调一下父类。

        // Circles are forced square: a measured 300x200 becomes 200x200 with a radius of 100.
        if (type == 0) {
            // 测量
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());// 获取长、宽最小值
            radius = diameter / 2;// 取直径的一半作为半径

            setMeasuredDimension(diameter, diameter);// 以该值作为正方形的边长
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (type == 1) {
            // Uses the new width and height; for type 0 this rectangle is not touched.
            borderRect = new RectF(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;// 如果没有图片可取，则直接返回。
        }

        // super.onDraw is not called, so only the shader shape below is painted and ImageView's
        // own drawing is skipped.
        updateShader();

        if (type == 1) {
            // 画圆角矩形
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, paint);

            // Each square is borderRadius on a side and uses the same shader paint, so it fills
            // the curve back to a sharp corner with the matching image pixels.
            if (!roundTopLeft) {
                canvas.drawRect(0, 0, borderRadius, borderRadius, paint);
            }

            if (!roundTopRight) {
                canvas.drawRect(borderRect.right - borderRadius, 0, borderRect.right, borderRadius, paint);
            }

            if (!roundBottomLeft) {
                canvas.drawRect(0, borderRect.bottom - borderRadius, borderRadius, borderRect.bottom, paint);
            }

            if (!roundBottomRight) {
                canvas.drawRect(borderRect.right - borderRadius, borderRect.bottom - borderRadius, borderRect.right, borderRect.bottom, paint);
            }
        } else {
            // Centred at (radius, radius), which relies on onMeasure having made the view square
            // with side diameter.
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    /**
     * 提供的设置圆角半径的方法，单位为dp
     */
    public void setBorderRadius(int borderRadius) {
        // The caller passes dp, but the stored value is pixels, which is what onDraw and the saved
        // state use.
        this.borderRadius = dpToPx(borderRadius);
        invalidate();
    }

    public void setScaleType(int scaleType) {
        // Values other than 0 and 1 are ignored. This int overload is separate from ImageView's
        // setScaleType(ScaleType).
        if (scaleType != 0 && scaleType != 1) return;
        this.scaleType = scaleType;
        invalidate();
    }

    public void setType(int type) {
        // Only 0 and 1 are accepted; any other value leaves type unchanged.
        if (type != 1 && type != 0) return;
        this.type = type;
        invalidate();
    }

    /**
     * 保证内存回收完成后，重新创建活动时能保持自定义属性
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state and adds only type and the pixel radius.
        Bundle bundle = new Bundle();
        bundle.putParcelable("state_instance", super.onSaveInstanceState());
        bundle.putInt("state_type", type);
        bundle.putInt("state_border_radius", borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) { // 如果不同则进行还原
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
            // The radius comes back in pixels and is stored directly, with no second dpToPx
            // conversion.
            type = bundle.getInt("state_type");
            borderRadius = bundle.getInt("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    private Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is reused. Other drawables are rendered into a new
        // ARGB_8888 bitmap at their intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * -获取图片
     * -对图片进行合适的缩放,因为不能直接用ImageView默认的缩放
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        // CLAMP repeats the edge pixels wherever the scaled bitmap is smaller than the shape.
        Bitmap bitmap = toBitmap(drawable);
        // 将bitmap作为着色器来构建一个BitmapShader
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        if (type == 0) {
            // 拿到bitmap宽或高的小值
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Scales the shorter bitmap side to the diameter: with diameter 100 and a 400x200
            // bitmap the scale is 0.5, giving 200x100. With no translation, the circle shows the
            // left 100x100 part.
            scale = (diameter * 1.0f / bSize);
            matrix.setScale(scale, scale);// 注意哦，必须要是相同的比例哦
        } else if (type == 1) { // Round,宽高比例不同
            float scaleW = getWidth() * 1.0f / bitmap.getWidth();
            float scaleH = getHeight() * 1.0f / bitmap.getHeight();

            // 拿到宽高最大的比例
            // The larger ratio covers the view and crops the rest. With a 200x100 view and a
            // 400x400 bitmap, scaleType 0 uses 0.5, while scaleType 1 uses 0.5 and 0.25 and
            // stretches the image.
            scale = Math.max(scaleW, scaleH);

            if (scaleType == 0) {
                matrix.setScale(scale, scale);
            } else if (scaleType == 1) {
                matrix.setScale(scaleW, scaleH);
            }
        }


        // The matrix maps bitmap pixels into view coordinates; the same Matrix object is reused
        // and reset by setScale on each pass.
        shader.setLocalMatrix(matrix);// 设置变换
        paint.setShader(shader);// 设置着色器
    }

    /**
     * The int cast truncates, so 1.5 px becomes 1.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
