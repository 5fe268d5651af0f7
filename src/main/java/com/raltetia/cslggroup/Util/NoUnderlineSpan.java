/*
 * Span that paints text in the paint's link color but turns off the underline that UnderlineSpan
 * would otherwise draw.
 */
package com.raltetia.cslggroup.Util;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(paint.linkColor);
        paint.setUnderlineText(false);
    }
}
