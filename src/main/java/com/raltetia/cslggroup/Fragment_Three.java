/*
 * Shows how many days have passed since the first student's enrolment start, as two list rows. The
 * start date is picked from fixed dates by matching the year text in the student's entry year.
 * Today is formatted in the same yyyy-MM-dd pattern, and DateUtil.daysBetween computes the count.
 * Nothing is shown when no student is stored, because the adapter is only set inside that branch.
 */
package com.raltetia.cslggroup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.Util.DateUtil;
import com.raltetia.cslggroup.bean.student;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Fragment_Three extends Fragment{

    private RecyclerView recyclerView;
    private int dayCount;
    private String startDate;
    private String currentDate;

    public Fragment_Three(){

    }

    @SuppressLint("HandlerLeak")
    private void loadStudentInfo(){
        ArrayList<String> myDataset = new ArrayList<>();
        List<student> students = MyApplication.getDaoSession().getStudentDao().loadAll();
        if(students.size()>0){
            student student = students.get(0);
            String xm = student.getXm();
            String rxnf = student.getRxnf();

            // Checks run in order from 2016 to 2020 and the first year found in rxnf wins; each
            // year maps to one fixed start date in yyyy-MM-dd form.
            if (rxnf.contains("2016")){
                startDate = "2016-09-09";
            }
            else if (rxnf.contains("2017")){
                startDate = "2017-09-09";
            }
            else if (rxnf.contains("2018")){
                startDate = "2018-09-09";
            }
            else if (rxnf.contains("2019")){
                startDate = "2019-09-02";
            }
            else if (rxnf.contains("2020")){
                startDate = "2020-09-10";
            }
            Date date = new Date();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting with the same pattern as the start literals keeps both arguments of
            // daysBetween in one shape.
            currentDate = sdf1.format(date);
            dayCount = DateUtil.daysBetween(startDate,currentDate);

            myDataset.add(0,"来到常熟理工的");
            // The second row embeds the count, e.g. dayCount 30 gives 第30天.
            myDataset.add(1,"第"+ dayCount + "天");

            TextListAdapter mAdapter = new TextListAdapter(myDataset);
            recyclerView.setAdapter(mAdapter);
        }

    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){

        View inflate = inflater.inflate(R.layout.fragment_three, null);
        recyclerView = inflate.findViewById(R.id.line3);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(mLayoutManager);

        // Runs after recyclerView is set, which loadStudentInfo needs in order to attach its
        // adapter.
        loadStudentInfo();

        return inflate;
    }
}
