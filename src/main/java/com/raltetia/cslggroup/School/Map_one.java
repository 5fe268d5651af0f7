/*
 * Fragment that shows a campus map image loaded with Glide from a fixed address; tapping the image
 * opens an external panorama page through an ACTION_VIEW intent, and a label explains the tap.
 */
package com.raltetia.cslggroup.School;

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

public class Map_one extends Fragment {

    private ImageView mapView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_map_one, null);
        mapView = view.findViewById(R.id.map_image_dn);
        mapView.setOnClickListener(v -> {
            Uri uri = Uri.parse("https://720yun.com/t/08025azdmbf?scene_id=761276");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        String photo = "http://203.0.113.10/schoolPhotos/map_dn.jpg";
        // Glide ties this load to the fragment's lifecycle.
        Glide.with(this).load(photo).into(mapView);
        TextView textView = view.findViewById(R.id.map_full_view);
        textView.setText("点击查看东南全景航拍");
        return view;
    }

}
