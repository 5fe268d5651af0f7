package com.raltetia.cslggroup.Util;

import android.graphics.Bitmap;

import java.io.File;

public class BitmapUtil {
    private static final int BLUR_RADIUS = 8;

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Scales both sides by scale (at least 1 px).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Scales the bitmap by scale, then box-blurs it; a smaller scale blurs more. Returns a new, reduced bitmap.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, float scale) {
        Bitmap scaled = scaleBitmap(bitmap, scale);
        int w = scaled.getWidth(), h = scaled.getHeight();
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = boxBlur(boxBlur(pixels, w, h, 1, w), w, h, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One pass of a running-sum box blur along lines of the given step (1: rows, w: columns); lineStep moves to
     * the next line. Edges average only the pixels inside the image.
     */
    private static int[] boxBlur(int[] in, int w, int h, int step, int lineStep) {
        int[] out = new int[in.length];
        int length = step == 1 ? w : h, lines = step == 1 ? h : w;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long[] sum = new long[4];
            int count = 0;
            for (int i = 0; i < Math.min(BLUR_RADIUS, length); i++, count++) add(sum, in[base + i * step], 1);
            for (int i = 0; i < length; i++) {
                if (i + BLUR_RADIUS < length) { add(sum, in[base + (i + BLUR_RADIUS) * step], 1); count++; }
                if (i - BLUR_RADIUS - 1 >= 0) { add(sum, in[base + (i - BLUR_RADIUS - 1) * step], -1); count--; }
                out[base + i * step] = (int) (sum[0] / count) << 24 | (int) (sum[1] / count) << 16
                        | (int) (sum[2] / count) << 8 | (int) (sum[3] / count);
            }
        }
        return out;
    }

    private static void add(long[] sum, int color, int sign) {
        for (int c = 0; c < 4; c++) sum[c] += sign * ((color >>> (24 - 8 * c)) & 0xFF);
    }
}
