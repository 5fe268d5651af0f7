/*
 * Shows the five text fields of the first stored academic record as rows of a vertical list.
 * onCreateView inflates the layout and attaches the layout manager before calling loadAcademics.
 * That method reads all records through the application's DAO session and hands the strings to a
 * TextListAdapter.
 */
package com.raltetia.cslggroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetia.cslggroup.UI.MyApplication;
import com.raltetia.cslggroup.bean.academic;

import java.util.ArrayList;
import java.util.List;

public class Fragment_One extends Fragment {
    private RecyclerView recyclerView;

    public Fragment_One(){

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View inflate = inflater.inflate(R.layout.fragment_one, null);

        recyclerView = (RecyclerView) inflate.findViewById(R.id.line1);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(mLayoutManager);

        // Must run after recyclerView is assigned above, since loadAcademics sets the adapter on
        // it.
        loadAcademics();

        return inflate;
    }

    private void loadAcademics(){
        ArrayList<String> myDataset = new ArrayList<>();
        List<academic> academics = MyApplication.getDaoSession().getAcademicDao().loadAll();
        // Only the first record is used; with no records the adapter is still set, over an empty
        // list, and shows zero rows.
        if(academics.size()>0){
            myDataset.add(academics.get(0).getAcademic1());
            myDataset.add(academics.get(0).getAcademic2());
            myDataset.add(academics.get(0).getAcademic3());
            myDataset.add(academics.get(0).getAcademic4());
            myDataset.add(academics.get(0).getAcademic5());

        }
        TextListAdapter mAdapter = new TextListAdapter(myDataset);
        recyclerView.setAdapter(mAdapter);
    }

}
