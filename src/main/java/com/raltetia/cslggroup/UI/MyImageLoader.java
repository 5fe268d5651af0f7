/*
 * Image loader for the banner library that creates rounded-corner RoundImageView instances and
 * fills them using Glide.
 */
package com.raltetia.cslggroup.UI;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class MyImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView){

        Glide.with(context).load(path).into(imageView);
    }

    @Override
    public  ImageView createImageView(Context context){
        RoundImageView image = new RoundImageView(context);
        // setBorderRadius takes dp, so this is 10 dp, converted to pixels inside.
        image.setBorderRadius(10);
        image.setType(1); // 圆角矩形
        return image;
    }
}
