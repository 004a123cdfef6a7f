/*
 * Shows a type 2 CommonDialog with an empty title styled by the icon typeface, a pixel size and a
 * color, plus preset exit and cancel labels. Both buttons start without listeners, so they only
 * dismiss until setButtons supplies handlers.
 */
package com.obrilor.sdk.internal.ui;

import android.content.Context;
import android.view.View;

import com.obrilor.sdk.util.IconUtil;
import com.obrilor.sdk.account.R;

class ExitConfirmDialog extends CommonDialog {
    public ExitConfirmDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen, 2);
        setupDialog();
    }

    private void setupDialog() {
        setTitle("", IconUtil.getIconTypeface(getContext()),
                getContext().getResources().getDimensionPixelSize(R.dimen.dimen_90px),
                getContext().getResources().getColor(R.color.dialog_title_icon_color));
        setContent(R.string.content_pay_comfirm_exitdlg, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_44px));
        setConfirm(R.string.exit, null);
        setCancel(R.string.cancel, null);
    }

    public void setButtons(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // Labels are set again together with the listeners because setConfirm and setCancel always
        // take both.
        setConfirm(R.string.exit, confirmListener);
        setCancel(R.string.cancel, cancelListener);
    }
}
