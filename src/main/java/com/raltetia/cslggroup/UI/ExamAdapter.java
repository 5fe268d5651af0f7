/*
 * Shows each exam as one row of course, exam name, time and room, inflating a new row on each
 * call. The three-argument constructor can shrink all four fields to 10 sp to match the exam
 * dialog's header.
 */
package com.raltetia.cslggroup.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.bean.exam;

import java.util.List;

public class ExamAdapter extends BaseAdapter {
    private List<exam> exams;
    private LayoutInflater inflater;
    /**
     * False unless the three-argument constructor sets it. When true, every field in every row
     * uses 10 sp.
     */
    private boolean smallText=false;
    public ExamAdapter(List<exam> exams, Context context) {
        this.exams = exams;
        this.inflater = LayoutInflater.from(context);
    }
    public ExamAdapter(List<exam> exams, Context context, boolean smallText) {
        this.exams = exams;
        this.inflater = LayoutInflater.from(context);
        this.smallText = smallText;
    }
    @Override
    public int getCount() {
        return exams == null ? 0:exams.size();
    }
    @Override
    public Object getItem(int i) {
        return exams.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated each time and the recycled view is not used.
        @SuppressLint("ViewHolder") View e = inflater.inflate(R.layout.kao_dialog_list_item,null);
        exam exam = (exam) getItem(position);
            TextView courseText = e.findViewById(R.id.left_title_value);
            courseText.setText(exam.getKcmc());
            TextView examNameText = e.findViewById(R.id.left_value);
            examNameText.setText(exam.getKsmc());
            TextView timeText = e.findViewById(R.id.left_title);
            timeText.setText(exam.getKssj());
            TextView roomText = e.findViewById(R.id.right_value);
            roomText.setText(exam.getCdmc());
            // Applied after the text is set, to all four fields at once.
            if (smallText){
                courseText.setTextSize(10);
                examNameText.setTextSize(10);
                timeText.setTextSize(10);
                roomText.setTextSize(10);
            }
        return e;
    }
}
