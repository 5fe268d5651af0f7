/*
 * A text view that renders its text with the iconfont.ttf typeface from assets.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class IconView extends AppCompatTextView {

    public IconView(Context context) {
        super(context);
    }

    private void applyIconFont(Context c) {
        Typeface iFont = Typeface
                .createFromAsset(c.getAssets(), "iconfont.ttf");
        setTypeface(iFont);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this XML-inflation constructor loads the font; a view built with just a Context
        // keeps the default typeface.
        applyIconFont(context);
    }
}
