/*
 * A full-screen, title-less dialog with two buttons that forwards each click to the caller's
 * listener and then dismisses itself. Both buttons are bound in the constructor, so the setters
 * work any time after it, and the confirm button starts with focus.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.obrilor.sdk.account.R;

public class LoginEntryDialog extends Dialog implements View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public LoginEntryDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.login_entry_dialog);

        setupButtons();
    }

    private void setupButtons() {
        confirmButton = (Button)findViewById(R.id.dialog_btn_confirm1);
        confirmButton.setOnClickListener(this);

        cancelButton = (Button)findViewById(R.id.dialog_btn_confirm2);
        cancelButton.setOnClickListener(this);

        // Focusing confirm makes it the starting point for key navigation when the dialog opens.
        confirmButton.requestFocus();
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
        cancelButton.setText(text);
        cancelListener = listener;
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // cl starts as null, so a click from any other view runs no listener but still dismisses
        // the dialog. A button whose listener was never set also just dismisses.
        View.OnClickListener cl = null;
        if (v.getId() == R.id.dialog_btn_confirm1) {
            cl = confirmListener;
        } else if (v.getId() == R.id.dialog_btn_confirm2) {
            cl = cancelListener;
        }
        if (cl != null) {
            cl.onClick(v);
        }
        dismiss();
    }
}
