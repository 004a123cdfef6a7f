/*
 * Builds a title-less dialog whose layout is picked by an integer type, and routes its two button
 * clicks to listeners set by the caller. The constructor loads the layout for the type and
 * setupViews binds that layout's views, so the setters only work after construction. onClick picks
 * a listener by button id, runs it, then dismisses the dialog.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrilor.sdk.account.R;

@SuppressWarnings("unused")
class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public CommonDialog(Context context, int themeResId, int type) {

        super(context, themeResId);

        // The window feature must be requested before setContentView, which Android enforces once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only types 5 and 2 load a layout. Type 5 has two titles and two buttons with confirm
        // ids; type 2 has one title with confirm and cancel buttons. Any other type leaves every
        // view field null.
        if (type == 5) {
            setContentView(R.layout.common_dialog2);
        } else if (type == 2) {
            setContentView(R.layout.common_dialog3);
        }

        setupViews(type);
    }

    private void setupViews(int type) {
        if (type == 5) {
            titleView = findViewById(R.id.dialog_title1);
            subtitleView = findViewById(R.id.dialog_title2);
            contentView = findViewById(R.id.dialog_content);
            confirmButton = findViewById(R.id.dialog_btn_confirm1);
            confirmButton.setOnClickListener(this);
            // In the type 5 layout, the second confirm-id button acts as cancel.
            cancelButton = findViewById(R.id.dialog_btn_confirm2);
            cancelButton.setOnClickListener(this);
        } else if (type == 2) {
            titleView = findViewById(R.id.dialog_title);
            contentView = findViewById(R.id.dialog_content);
            confirmButton = findViewById(R.id.dialog_btn_confirm);
            confirmButton.setOnClickListener(this);
            cancelButton = findViewById(R.id.dialog_btn_cancel);
            cancelButton.setOnClickListener(this);
        }
    }

    public void setContent(int resId, int size) {
        setContentText(
                getContext().getResources().getString(resId),
                size);
    }

    public void setTitle(String text, Typeface typeface, int textSize, int textColor) {
        titleView.setText(text);
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }
        // A size or color of 0 keeps the layout's value. Sizes are in pixels, and the fully
        // transparent color 0 cannot be set through this method.
        if (textSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textColor != 0) {
            titleView.setTextColor(textColor);
        }
    }

    public void setContentText(String text, int size) {

        if (contentView != null)
            contentView.setText(text);

        if (size != 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setConfirm(int resId, View.OnClickListener listener) {
        setConfirm(
                getContext().getResources().getString(resId),
                listener);
    }

    public void setConfirm(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmListener = listener;
    }

    public void setCancel(int resId, View.OnClickListener listener) {
        setCancel(
                getContext().getResources().getString(resId),
                listener);
    }

    public void setCancel(String text, View.OnClickListener listener) {
        if (cancelButton != null)
            cancelButton.setText(text);
        cancelListener = listener;
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        View.OnClickListener cl;
        // Ids from both layouts are checked, so one handler serves either type. Any other view id
        // falls back to the confirm listener.
        if (viewId == R.id.dialog_btn_confirm1 || viewId == R.id.dialog_btn_confirm) {
            cl = confirmListener;
        } else if (viewId == R.id.dialog_btn_confirm2 || viewId == R.id.dialog_btn_cancel) {
            cl = cancelListener;
        } else {
            cl = confirmListener;
        }
        if (cl != null) {
            cl.onClick(v);
        }
        // Dismissal always follows the listener, so a listener cannot keep the dialog open.
        dismiss();
    }
}
