/*
 * Assembles a dialog from the dialog2 layout through a fluent Builder. The Builder constructor
 * creates the dialog, inflates the layout and looks up every text and button view once. Each
 * setter then writes into one of those views and returns the Builder, and build() makes the dialog
 * cancelable before returning it. Because the dialog's constructor is private, the Builder is the
 * only way to obtain one. The positive button and the negative long press dismiss the dialog after
 * running their listener, while a plain negative click leaves it open.
 */
package com.raltetia.cslggroup.UI;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.raltetia.cslggroup.R;

import java.util.Objects;

public class MessageDialog2 extends Dialog {
    /**
     * Private, so instances come only from Builder.
     */
    private MessageDialog2(Context context,int themeResId){super(context,themeResId);}

    public static class Builder {
        private MessageDialog2 dialog;
        private View rootView;
        private TextView titleView,summaryView,noteView,positiveButton,negativeButton
                ,mainTitleView,bodyView,creditsView,labelView,hintView;
        public Builder(Context context){
            // Uses the AppCompat dialog theme. The window background is then set to transparent,
            // so the inflated layout's own drawing forms what the user sees.
            dialog = new MessageDialog2(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
            // Inflated with a null parent and attachToRoot false; the view gets its layout params
            // when it is added to the dialog below.
            rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog2, null,false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            dialog.addContentView(rootView,new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            // titleView (dialogTitle) backs setHeader and mainTitleView (title) backs setTitle.
            // They are separate views, so setting one leaves the other unchanged.
            this.titleView = rootView.findViewById(R.id.dialogTitle);
            this.summaryView = rootView.findViewById(R.id.summary);
            this.noteView = rootView.findViewById(R.id.note);
            this.positiveButton = rootView.findViewById(R.id.positiveButton);
            this.negativeButton = rootView.findViewById(R.id.negativeButton);
            this.mainTitleView = rootView.findViewById(R.id.title);
            this.bodyView = rootView.findViewById(R.id.body);
            this.creditsView = rootView.findViewById(R.id.credits);
            this.labelView = rootView.findViewById(R.id.label);
            this.hintView = rootView.findViewById(R.id.hint_text);
        }

        public Builder setTitle(@NonNull String title){
            mainTitleView.setText(title);
            return this;
        }
        public Builder setBody(@NonNull String body){
            bodyView.setText(body);
            return this;
        }
        /**
         * Unlike setTitle or setBody, this also forces the view to VISIBLE, whatever visibility
         * the layout gives it. setHeader does the same.
         */
        public Builder setNote(@NonNull String note){
            noteView.setText(note);
            noteView.setVisibility(View.VISIBLE);
            return this;
        }
        public Builder setHeader(@NonNull String header){
            titleView.setText(header);
            titleView.setVisibility(View.VISIBLE);
            return this;
        }
        public Builder setSummary(@NonNull String summary){
            summaryView.setText(summary);
            return this;
        }
        public Builder setHint(@NonNull String label){
            hintView.setText(label);
            return this;
        }
        public Builder setLabel(@NonNull String label){
            labelView.setText(label);
            return this;
        }

        @SuppressLint("SetTextI18n")
        public Builder setCredits(@NonNull String credits){
            // Appends the Chinese word for credits, so "3" is shown as "3学分".
            creditsView.setText(credits + "学分");
            return this;
        }

        public Builder setPositiveButton(@NonNull final View.OnClickListener listener){
            // The listener runs before dismiss(), so it can still read the dialog's views. The
            // null check stays in place because @NonNull is not enforced at runtime.
            positiveButton.setOnClickListener(view -> {
                if (listener != null)
                    listener.onClick(view);
                dialog.dismiss();
            });
            return this;
        }

        public Builder setNegativeButton(@NonNull final View.OnClickListener listener){
            // No dismiss here: a short negative click keeps the dialog open unless the listener
            // closes it.
            negativeButton.setOnClickListener(view -> {
                if (listener != null)
                    listener.onClick(view);
            });
            return this;
        }

        public Builder setNegativeLongClickListener(@NonNull final View.OnLongClickListener listener){
            negativeButton.setOnLongClickListener(view -> {
                if (listener != null)
                    listener.onLongClick(view);
                dialog.dismiss();
                // Returning true consumes the long press, so the short-click listener does not
                // also fire for the same touch.
                return true;
            });
            return this;
        }

        public MessageDialog2 build(){
            dialog.setContentView(rootView);
            // Back press and a touch outside the dialog both close it.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
