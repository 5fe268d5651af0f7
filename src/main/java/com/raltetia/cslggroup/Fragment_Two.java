/*
 * Lists the first stored student's profile as labelled rows in a vertical RecyclerView.
 * onCreateView wires the view and layout manager, then calls loadStudentDetails. That method reads
 * every student through the application's DAO session, turns eleven fields of the first one into
 * label-plus-value strings and sets a TextListAdapter over them.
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
import com.raltetia.cslggroup.bean.student;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Two extends Fragment{

    private RecyclerView recyclerView;

    public Fragment_Two(){

    }

    @SuppressLint("HandlerLeak")
    private void loadStudentDetails(){
        ArrayList<String> myDataset = new ArrayList<>();
        List<student> students = MyApplication.getDaoSession().getStudentDao().loadAll();
        // Only the first student is used; with none, the adapter is still set over an empty list,
        // so no rows appear.
        if(students.size()>0){
            // Rows appear in this add order, each a fixed label followed directly by the field's
            // value; string concatenation turns a null value into the text null.
            myDataset.add("姓名：" + students.get(0).getXm());
            myDataset.add("学号：" + students.get(0).getXh());
            myDataset.add("性别：" + students.get(0).getXb());
            myDataset.add("生日：" + students.get(0).getSr());
            myDataset.add("生源：" + students.get(0).getSyd());
            myDataset.add("年级：" + students.get(0).getRxnf());
            myDataset.add("班级：" + students.get(0).getBj());
            myDataset.add("专业：" + students.get(0).getZy());
            myDataset.add("学院：" + students.get(0).getXy());
            myDataset.add("师范：" + students.get(0).getSf());
            myDataset.add("政治面貌：" + students.get(0).getZzmm());

        }
        TextListAdapter mAdapter = new TextListAdapter(myDataset);
        recyclerView.setAdapter(mAdapter);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View inflate = inflater.inflate(R.layout.fragment_two, null);
        recyclerView = inflate.findViewById(R.id.line2);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(mLayoutManager);

        // Called after recyclerView is found, because loadStudentDetails sets the adapter on it.
        loadStudentDetails();

        return inflate;
    }
}
