/*
 * Builds a dialog with no title at construction, whose whole content is the given text inside a
 * ScrollView so that long text can scroll; callers only need to show it.
 */
package com.obrilor.sdk.internal.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

/** Shows the pay agreement's text. */
class AgreementDialog extends Dialog {

    AgreementDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView content = new TextView(context);
        content.setText(text);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        setContentView(scroll);
    }
}
