/*
 * Builds a dialog from the dialog_custom layout, which is inflated once in the Builder constructor
 * and then filled through chained setters. The Builder holds both the dialog and its root view, so
 * each setter writes straight into views the dialog already contains. create() only settles cancel
 * behaviour and hands back that same instance. Title, subtitle and hint become visible only when
 * their setters run; message text and button listeners are set without touching visibility.
 */
package com.raltetia.cslggroup.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.raltetia.cslggroup.R;

import java.util.Objects;

public class CustomDialog extends Dialog {

   /**
    * Private, so instances come only from Builder; the theme is passed unchanged to Dialog.
    */
   private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
       private View rootView;
       private CustomDialog dialog;
       private TextView title, subtitle, message, positive, negative, hint;

       public Builder(Context context) {
           // The dialog exists before any setter runs, so every setter and listener acts on this
           // one instance, and repeated create() calls return the same object.
           dialog = new CustomDialog(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
           rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_custom, null, false);

           // Clears the window background so only the inflated layout draws; requireNonNull throws
           // if the dialog has no window.
           Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
           dialog.addContentView(rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
           //找到布局
           title = rootView.findViewById(R.id.dialog_custom_title);
           hint = rootView.findViewById(R.id.dialog_custom_hint);
           message = rootView.findViewById(R.id.dialog_custom_message);
           negative = rootView.findViewById(R.id.dialog_custom_negative);
           subtitle = rootView.findViewById(R.id.dialog_custom_subtitle);
           positive = rootView.findViewById(R.id.dialog_custom_positive);
       }

       public Builder setSubtitle(@NonNull String s) {
           subtitle.setText(s);
           subtitle.setVisibility(View.VISIBLE);
           return this;
       }

       public Builder setMessage(@NonNull String s) {
           message.setText(s);
           return this;
       }

       public Builder setTitle(@NonNull String s) {
           title.setText(s);
           title.setVisibility(View.VISIBLE);
           return this;
       }

       public Builder setHint(@NonNull String s) {
           hint.setText(s);
           hint.setVisibility(View.VISIBLE);
           return this;
       }

       public Builder setNegativeListener(@NonNull final View.OnClickListener onClickListener) {
           // Wraps the caller's listener so the dialog is dismissed after it runs; calling this
           // again replaces the earlier wrapper on the same view.
           negative.setOnClickListener((View view) -> {
               if (onClickListener != null) onClickListener.onClick(view);
               dialog.dismiss();
           });
           return this;
       }

       public Builder setPositiveListener(@NonNull final View.OnClickListener onClickListener) {
           positive.setOnClickListener((View view) -> {
               if (onClickListener != null) onClickListener.onClick(view);
               dialog.dismiss();
           });
           return this;
       }

       public CustomDialog create() {
           dialog.setContentView(rootView);
           dialog.setCancelable(true);
           // The back key cancels the dialog, but touches outside it do not.
           dialog.setCanceledOnTouchOutside(false);
           return dialog;
       }
   }

}
