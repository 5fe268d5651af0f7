/*
 * The dialog is shown before loadGrades starts, so GradeHandler's code 3 has one to close; the
 * closing goes through LoadingDialog's static reference.
 */
package com.raltetia.cslggroup.JWXT;

import android.view.View;

import com.raltetia.cslggroup.UI.LoadingDialog;

/**
 * Query button of SearchInformaction: shows the loading dialog (GradeHandler closes it) and loads
 * the stored grades.
 */
class SearchClickListener implements View.OnClickListener {
    private final SearchInformaction activity;

    SearchClickListener(SearchInformaction activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoadingDialog.show(activity, "");
        activity.loadGrades();
    }
}
