/*
 * Ignores checkedId and reads radioButton again, so any change in the group gives "1" when that
 * button is checked and "2" otherwise; DormQueryClick reads dormType.
 */
package com.raltetia.cslggroup.Features;

import android.widget.RadioGroup;

/**
 * Lookup type from the radio buttons: "1" for the first (student card), "2" for the second.
 */
class DormSpinnerListener implements RadioGroup.OnCheckedChangeListener {
    private final DormitoryIP activity;

    DormSpinnerListener(DormitoryIP activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.dormType = activity.radioButton.isChecked() ? "1" : "2";
    }
}
