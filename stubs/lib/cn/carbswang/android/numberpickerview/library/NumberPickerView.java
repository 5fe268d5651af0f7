// Stands in for NumberPickerView (cn.carbswang.android, not served): a wheel picking a value in [min, max], shown by its displayed values.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/** setMinValue, setMaxValue, setValue, getValue and setDisplayedValues come from NumberPicker; android:entries presets the displayed values. */
public class NumberPickerView extends NumberPicker {
    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int entries = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0);
        if (entries != 0) {
            String[] values = getResources().getStringArray(entries);
            setDisplayedValues(values);
            setMaxValue(values.length - 1);
        }
    }
}
