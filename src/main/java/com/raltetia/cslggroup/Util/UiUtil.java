/*
 * Stateless static helpers for windows, views, bitmaps and intents. They size a dialog to the
 * screen, convert dp to pixels, start activities, scroll a view clear of the soft keyboard, blur
 * or rasterize images, hide the keyboard and open a URL. Some use MyApplication's application
 * context instead of the caller's. When the blur fails, blurBitmap removes the "blur" key through
 * SpUtil and shows a message through ToastUtil.
 */
package com.raltetia.cslggroup.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.raltetia.cslggroup.UI.MyApplication;

import java.util.Objects;

public class UiUtil {
    /**
     * 自适应宽度
     */
    public static void adjustDialogWidth(Dialog dialog, Context context){
        // 实例化 Window
        Window window = dialog.getWindow();
        // 给Window添加属性
        WindowManager.LayoutParams outSide = window.getAttributes();
        // 窗口位置
        outSide.gravity = Gravity.CENTER;
        // 窗口宽高
        outSide.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        outSide.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Screen size comes from the default display, e.g. a 1080-pixel-wide screen gives a
        // 756-pixel dialog width.
        Display display = Objects.requireNonNull((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // getAttributes returns the window's own attributes object, so params and outSide are the
        // same instance. The 70% width set on params is therefore what setAttributes(outSide)
        // applies.
        WindowManager.LayoutParams params = window.getAttributes();
        // 宽度是屏幕的 70%
        params.width = (int) (point.x * 0.7);
        // 高度按真实值显示
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 更新窗口属性
        dialog.getWindow().setAttributes(outSide);
    }

    /**
     * 将 dp 转换为像素
     */
    public static int dpToPx(Context context,int dip) {
        int px = 0;
        Resources r = context.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // is 27.5 + 0.5, giving 28.
        px = (int) (dip * dm.density + 0.5);
        return px;
    }

    public static void startActivity(Activity activity, Class<?> target){
        Intent intent = new Intent(activity, target);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> target, int requestCode){
        Intent intent = new Intent(activity, target);
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 当软键盘弹起时回传一个监听，当键盘再次收起时，
     * 请将监听一并移除
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attachKeyboardScroll(View view, View child){
        // Runs on every global layout pass. The keyboard height is taken as the root view's height
        // minus the bottom of the visible frame.
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            int screenHeight = view.getRootView().getHeight();
            int keypadHeight = view.getRootView().getHeight() - rect.bottom;

            // More than a quarter of the root height counts as an open keyboard. For example, with
            // root 2000 and rect.bottom 1200 the keypad is 800, which exceeds 500. A child at y
            // 1100 with height 200 then scrolls the view by 100, so the child's bottom meets the
            // visible edge.
            if (keypadHeight > screenHeight / 4) {
                int[] location = new int[2];
                child.getLocationInWindow(location);
                int scrollHeight = (location[1] + child.getHeight()) - rect.bottom;
                view.scrollTo(0, scrollHeight);
            } else {
                view.scrollTo(0, 0);
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, float scale){
        // The image is scaled before blurring, e.g. scale 0.25 turns 800x600 into 200x150. The
        // returned bitmap keeps this reduced size.
        Bitmap bit = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth()  * scale),
                Math.round(bitmap.getHeight() * scale), false);
        // The blur radius must be in (0, 25]. An out-of-range radius, or a bitmap that does not
        // match the 4-byte U8_4 element, raises RSIllegalArgumentException and is caught below.
        try{
            // 创建渲染脚本
            RenderScript rs = RenderScript.create(context);
            // 创建输入内存分配， 从位图复制数据
            Allocation input = Allocation.createFromBitmap(rs, bit);
            // 创建输出内存分配
            Allocation output = Allocation.createTyped(rs, input.getType());
            // 创建模糊脚本并设置半径
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(input);
            blur.setRadius(radius);
            // 将脚本设置为输出内存分配
            blur.forEach(output);
            // 模糊图像存入输入位图
            output.copyTo(bit);
            rs.destroy();
        }catch (android.renderscript.RSIllegalArgumentException e){
            // On failure the stored "blur" preference is removed and a toast is shown. The method
            // still returns the scaled bitmap, unblurred.
            SpUtil.remove(context,"blur");
            ToastUtil.showShort("图片类型不支持模糊处理！可能会导致应用闪退！请更改图片！");
        }
        // 缩放后的模糊位图
        return bit;
    }

    public static Bitmap drawableToBitmap(Drawable drawable){
        Bitmap bitmap;
        // The drawable needs a positive intrinsic width and height; a drawable without one reports
        // -1, and createBitmap rejects that.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opaque drawables use RGB_565 at 2 bytes per pixel; anything with transparency keeps
        // ARGB_8888 at 4 bytes per pixel.
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the intrinsic size, so draw() fills exactly the new bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) MyApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window to supply a token. HIDE_NOT_ALWAYS leaves open a
        // keyboard that was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    public static void openUrl(Context context, String url){
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // Throws ActivityNotFoundException when no installed app can handle the URI.
        context.startActivity(intent);
    }
}
