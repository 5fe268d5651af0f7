/*
 * Seek bar listener that stores the bar position as the transparency in the shared Setting object
 * and shows ten times that value in a label.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.widget.SeekBar;
import android.widget.TextView;

class TenfoldListener implements SeekBar.OnSeekBarChangeListener {
    final Setting setting;
    final TextView label;

    TenfoldListener(Setting setting, TextView label) {
        this.setting = setting;
        this.label = label;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setting.transparency = progress;
        // The stored value stays the raw position and only the label is scaled, so position 7 is
        // stored as 7 and shown as "70".
        label.setText(""+setting.transparency *10);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
