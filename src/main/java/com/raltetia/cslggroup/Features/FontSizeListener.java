/*
 * Seek bar listener that turns the bar position into the blur radius stored in the shared Setting
 * object and shows that value in a label.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.widget.SeekBar;
import android.widget.TextView;

class FontSizeListener implements SeekBar.OnSeekBarChangeListener {
    final Setting setting;
    final TextView label;

    FontSizeListener(Setting setting, TextView label) {
        this.setting = setting;
        this.label = label;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
        // The position is doubled and then capped at 24, so 12 gives 24 and 13 gives 26, which is
        // cut to 24.
        setting.blurRadius = percent * 2;
        if (setting.blurRadius >= 25) setting.blurRadius = 24;
        label.setText(""+setting.blurRadius);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
