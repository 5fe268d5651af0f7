/*
 * Plugs Glide into the banner library's image-loading hook: each path the banner supplies is
 * handed to Glide, which loads it into the given ImageView.
 */
package com.raltetia.cslggroup.Features;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader  extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        Glide.with(context).load(path).into(imageView);
    }
}
