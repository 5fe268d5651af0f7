/*
 * Seek bar listener that sets the course section count in the shared Setting object from the bar
 * position and shows that count in a label.
 */
package com.raltetia.cslggroup.Features;

import android.annotation.SuppressLint;
import android.widget.SeekBar;
import android.widget.TextView;

class LevelListener implements SeekBar.OnSeekBarChangeListener {
    final Setting setting;
    final TextView label;

    LevelListener(Setting setting, TextView label) {
        this.setting = setting;
        this.label = label;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int level, boolean fromUser) {
        // The position is shifted by one, so position 0 gives 1 section and position 11 gives 12,
        // and the count never drops to zero.
        setting.courseSectionCount = level+1;

        label.setText(""+setting.courseSectionCount);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
