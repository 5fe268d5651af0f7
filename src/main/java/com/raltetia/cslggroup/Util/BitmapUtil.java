/*
 * Checks files and resizes bitmaps. Blurring goes to UiUtil with a fixed radius and the
 * application context, so callers pass only the bitmap and a scale.
 */
package com.raltetia.cslggroup.Util;

import android.graphics.Bitmap;

import com.raltetia.cslggroup.UI.MyApplication;

import java.io.File;

public class BitmapUtil {
    /**
     * Fixed radius passed to UiUtil.blurBitmap; only the scale varies between callers.
     */
    private static final int BLUR_RADIUS = 8;

    public static boolean fileExists(String path) {
        // A null path gives false without touching the file system.
        return path != null && new File(path).exists();
    }

    /**
     * Scales both sides by scale (at least 1 px).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Each side is clamped to at least 1 px because createScaledBitmap rejects zero sizes; for
        // example, 3 px at scale 0.1 rounds to 0 and becomes 1, and filter true smooths the
        // result.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Scales the bitmap by scale, then blurs it with UiUtil.blurBitmap; a smaller scale blurs more. Returns
     * a new, reduced bitmap.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, float scale) {
        return UiUtil.blurBitmap(MyApplication.getAppContext(), bitmap, BLUR_RADIUS, scale);
    }
}
