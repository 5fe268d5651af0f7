/*
 * Turns a list of note beans into ListView rows built from item_note, filling in the name, date,
 * body text, a weekday and period line, and an optional photo. getCount treats a null list as
 * empty. getItem and getItemId map a row position straight onto the list. A note that has an image
 * path shows it through Glide, and tapping the thumbnail opens that file in an external viewer.
 * The screens that use this adapter build a new one after each database change; they never notify
 * an existing one.
 */
package com.raltetia.cslggroup.MenuViewPage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.Util.CalendarUtil;
import com.raltetia.cslggroup.bean.note;

import java.io.File;
import java.util.List;

public class NoteListAdapter extends BaseAdapter {

    private List<note> list;

    private LayoutInflater layoutInflater;
    private Context context;

    public NoteListAdapter(List<note> list, Context context) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getItem or getView for a
        // position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // There is no bounds check; the list view only passes positions below getCount.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, not a database key, so ids shift when a row before it is
        // removed.
        return i;
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so no image, listener or text from an earlier row
        // carries over.
        view = layoutInflater.inflate(R.layout.item_note, null);
        note n = (note) getItem(i);
        TextView editView = view.findViewById(R.id.SrcEdit);
        TextView ed = view.findViewById(R.id.Src_data);
        TextView timeView = view.findViewById(R.id.time);
        ImageView imageView = view.findViewById(R.id.note_img);
        TextView textView4 = view.findViewById(R.id.Src_date);
        // Long note text is cut to ten visible lines in the list.
        ed.setMaxLines(10);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        editView.setText("" + n.getName());
        textView4.setText(n.getData());
        ed.setText(n.getText());
        // Week is 1-based, so 1..7 maps to getWeekdayName(0..6). For example week 3 uses
        // getWeekdayName(2) followed by the start period. Outside 1..7 the line is left unset.
        if (n.getWeek() - 1 >= 0 && n.getWeek() - 1 <= 6)
            timeView.setText(CalendarUtil.getWeekdayName(n.getWeek() - 1) + "|" + "第" + n.getStart() + "节");
        // With no path, the image view keeps the visibility its layout gives it and gets no click
        // handler.
        if (n.getImg() != null) {
            Glide.with(context).load(n.getImg()).into(imageView);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(view1 -> {
                // Relax the VM policy so a file:// Uri can be handed to the image viewer.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(n.getImg());
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                context.startActivity(intent);
            });
        }
        return view;
    }
}
