/*
 * Seek bar listener that maps the bar position to the lattice length in the shared Setting object
 * and shows the result in a label.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.widget.SeekBar;
import android.widget.TextView;

class ZoomListener implements SeekBar.OnSeekBarChangeListener {
    final Setting setting;
    final TextView label;

    ZoomListener(Setting setting, TextView label) {
        this.setting = setting;
        this.label = label;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
        // The length is 100 plus ten per step, so position 0 gives 100 and position 5 gives 150.
        setting.latticeLength = percent * 10 + 100;
        label.setText(""+setting.latticeLength);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
