/*
 * Wraps a platform Dialog built from the dialog layout, filled through chained setters and shown
 * after applyButtonState decides which parts are visible. build() must run before any setter,
 * because the setters write into the views and dialog that build() creates. Each setter records in
 * a flag that its part was used. show() turns those flags into visibility and button backgrounds,
 * choosing single, left or right drawables by which buttons were set. reset() clears the flags
 * and, once views exist, hides every part.
 */
package com.raltetia.cslggroup.UI;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.raltetia.cslggroup.R;
import com.raltetia.cslggroup.Util.UiUtil;

public class MessageDialog {
    private Context context; //活动上下文
    private Dialog dialog; //对话框
    private LinearLayout layout; //对话框布局
    private Button positiveButton;
    private Button negativeButton;
    private ImageView topImage;
    private ImageView bottomImage;
    //标题信息
    private TextView titleView;
    private TextView messageView;

    /**
     * Each flag is set true by its setter, cleared by reset(), and read only in applyButtonState
     * when show() runs.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public MessageDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
    }

    /**
     * Runs on every show() and only ever makes views visible, so anything shown by an earlier show
     * stays visible unless reset() hides it first.
     */
    private void applyButtonState() {
        // With neither title nor message set, an empty title view is still shown.
        if (hasTitle == false && hasMessage == false) {
            titleView.setText("");
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle == true) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMessage == true) {
            messageView.setVisibility(View.VISIBLE);
        }
        // With no button set, the negative button is shown empty with the single-button background
        // and a listener that only dismisses, so tapping it still closes the dialog.
        if (hasPositive == false && hasNegative == false) {
            negativeButton.setText("");
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.ios_dafult_dilog_single_btn);
            negativeButton.setOnClickListener((v) -> {
                dismiss();
            });
        }

        // With two buttons, negative gets the left background and positive the right, and the top
        // image is also shown; this is the only case that reveals it.
        if (hasPositive == true && hasNegative == true) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.ios_dialog_left_btn);

            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.ios_dialog_right_btn);
            topImage.setVisibility(View.VISIBLE);//显示图片
        }

        // A lone button, negative here or positive below, uses the single-button background.
        if (hasPositive == false && hasNegative == true) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.ios_dafult_dilog_single_btn);
        }

        if (hasPositive == true && hasNegative == false) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.ios_dafult_dilog_single_btn);
        }
    }

    /**
     * Inflates fresh views and a new dialog; calling it again replaces both and, through reset(),
     * clears every earlier setting.
     */
    public void build() {
        View view = LayoutInflater.from(context).
                inflate(R.layout.dialog, null);
        layout = view.findViewById(R.id.layout_pop);

        titleView = view.findViewById(R.id.dialog_title);
        messageView = view.findViewById(R.id.dialog_message);
        positiveButton = view.findViewById(R.id.dialog_positive_btn);
        negativeButton = view.findViewById(R.id.dialog_negative_btn);
        topImage = view.findViewById(R.id.image_top);
        bottomImage = view.findViewById(R.id.image_bottom);

        // layout was just assigned, so reset() also hides every part here, leaving only what later
        // setters and show() reveal.
        reset();

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        UiUtil.adjustDialogWidth(dialog, context);
    }

    //设置用户msg是否居中
    @SuppressLint("RtlHardcoded")
    public MessageDialog setMessageCentered(boolean isCentered) {
        if (isCentered) {
            messageView.setGravity(Gravity.CENTER);
        } else {
            messageView.setGravity(Gravity.LEFT);
        }
        return this;
    }

    /**
     * Before build(), layout is null, so only the flags are cleared; views are hidden only once
     * they exist.
     */
    public MessageDialog reset() {
        if (layout != null) {
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            topImage.setVisibility(View.GONE);
            bottomImage.setVisibility(View.GONE);
        }
        hasTitle = false;
        hasMessage = false;
        hasPositive = false;
        hasNegative = false;
        return this;
    }

    public void show() {
        applyButtonState();
        // dialog is null until build() has run, so calling show() first throws
        // NullPointerException.
        dialog.show();
    }

    public MessageDialog setMessage(String msg) {
        hasMessage = true;
        // Null and empty both give an empty message, yet hasMessage is still true, so the view
        // becomes visible.
        if (TextUtils.isEmpty(msg)) {
            messageView.setText("");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    public MessageDialog setTitle(String title) {
        hasTitle = true;
        // A null or empty title falls back to a fixed default text instead of an empty title.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("提示");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public MessageDialog setImage(String url) {
        if (url != null) {
            // A URL of 15 characters or fewer is ignored and the bottom image stays hidden; a
            // 30-character URL makes the view visible and starts a Glide load into it.
            if (url.length() > 15) {
                bottomImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(url).into(bottomImage);
            }
        }

        return this;
    }

    public void dismiss() {
        // Does nothing before build(), while dialog is still null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Needs build() first, since dialog is null until then.
     */
    public MessageDialog setCancelable(boolean isCancels) {
        dialog.setCancelable(isCancels);
        return this;
    }

    public MessageDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MessageDialog setNegativeButton(String text, int color, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("");
        } else {
            negativeButton.setText(text);
        }
        // -1 selects the default colour resource; any other value is treated as a colour resource
        // id, not a raw colour, because it goes through ContextCompat.getColor.
        if (color == -1) {
            color = R.color.alertdialog_color;
        }
        negativeButton.setTextColor(ContextCompat.getColor(context, color));
        // The caller's listener runs if given, then the dialog is always dismissed; a null
        // listener gives a button that only closes the dialog.
        negativeButton.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onClick(view);
            }
            dismiss();
        });
        return this;
    }

    public MessageDialog setPositiveButton(String text, int color, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("");
        } else {
            positiveButton.setText(text);
        }
        if (color == -1) {
            color = R.color.alertdialog_color;
        }
        positiveButton.setTextColor(ContextCompat.getColor(context, color));
        positiveButton.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onClick(view);
            }
            dismiss();
        });
        return this;
    }
}
