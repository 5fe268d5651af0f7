/*
 * Seek bar listener that copies the bar position into the time text size of the shared Setting
 * object and shows that value in a label.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.widget.SeekBar;
import android.widget.TextView;

class GainListener implements SeekBar.OnSeekBarChangeListener {
    final Setting setting;
    final TextView label;

    GainListener(Setting setting, TextView label) {
        this.setting = setting;
        this.label = label;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
        // No scaling is applied, so the stored size and the label both show the raw bar position,
        // such as 18 for 18.
        setting.timeTextSize = percent;
        label.setText(""+setting.timeTextSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
