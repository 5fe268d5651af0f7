/*
 * Shows a map image loaded with Glide and, when the image is tapped, opens a fixed web page
 * through an ACTION_VIEW intent. onCreateView builds the whole view, including the caption text
 * set in code, and keeps the image view in mapImage.
 */
package com.raltetia.cslggroup.School;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;

public class Map_two extends Fragment {
    private ImageView mapImage;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // With a null parent, the layout_* attributes on the root of school_map2 are not applied
        // against the container.
        @SuppressLint("InflateParams") View view =
                inflater.inflate(R.layout.school_map2, null);
        mapImage = view.findViewById(R.id.image_map3);

        mapImage.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://720yun.com/t/05126az6x4a?scene_id=761049");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        Glide.with(this).load("http://203.0.113.1/schoolPhotos/map_dh.jpg").into(mapImage);
        TextView map3 = view.findViewById(R.id.text_map3);
        map3.setText("点击查看东湖全景航拍");
        return view;
    }
}
