/*
 * Shows the old student-work records in ScholarshipAdapter by turning each XsgzRecord into a Jxj
 * before the adapter is built.
 */
package com.raltetia.cslggroup.utils;

import android.content.Context;

import com.raltetia.cslggroup.UI.ScholarshipAdapter;
import com.raltetia.cslggroup.bean.Jxj;
import com.raltetia.cslggroup.bean.XsgzRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the old student-work screen (Features.XSGZ_main), shown by the current ScholarshipAdapter:
 * name, school year, term and result take the places of its xm, xn, xq and zc.
 */
public class XsgzRecordAdapter extends ScholarshipAdapter {

    public XsgzRecordAdapter(List<XsgzRecord> records, Context context) {
        // The conversion runs once, in the constructor, so records added to the list afterwards
        // are not shown.
        super(toJxj(records), context);
    }

    private static List<Jxj> toJxj(List<XsgzRecord> records) {
        // A new list in the same order as the records; an empty input gives an empty adapter.
        List<Jxj> list = new ArrayList<>();
        for (XsgzRecord r : records) {
            Jxj j = new Jxj();
            j.setXm(r.getName());
            j.setXn(r.getSchoolYear());
            j.setXq(r.getSchoolTerm());
            j.setZc(r.getResult());
            list.add(j);
        }
        return list;
    }
}
