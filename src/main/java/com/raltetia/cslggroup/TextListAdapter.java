/*
 * Binds a list of strings to a RecyclerView, one string per row, each row inflated from item_list.
 */
package com.raltetia.cslggroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.ItemViewHolder> {

    private ArrayList<String> items;

    //为了保存数据构造函数
    TextListAdapter(ArrayList<String> items) {
        // The list is stored as given, not copied, and getItemCount and onBindViewHolder read it
        // directly.
        this.items = items;
    }

    // 创建新View，被LayoutManager所调用
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //创建新View
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.raltetia.cslggroup.R.layout.item_list, parent, false);
        //将view放入ViewHolder
        return new ItemViewHolder(view);
    }

    //内部类，保存View的引用
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // R here is the imported androidx.media class, so the id resolves there, while the
            // layout above is named through the app's own R.
            textView = itemView.findViewById(R.id.text);
        }
    }

    //替换View的内容，被LayoutManager调用
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
        // position runs from 0 to getItemCount() - 1, so every bound row has a matching string.
        viewHolder.textView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
