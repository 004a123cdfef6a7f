/*
 * Shows the two line choices from its layout, then appends the current-line label to the entry for
 * currentLine and gives that entry focus; 0 means the first entry and any other value the second.
 * A click on either entry closes the dialog, then calls the subclass's matching abstract method.
 */
package com.mj.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mj.app.player.R;

/** Lets the user pick the player line; currentLine (0 or 1) is marked as the one in use. */
public abstract class PlayerLineDialog extends Dialog implements View.OnClickListener {

    private final int currentLine;

    public PlayerLineDialog(Context context, int currentLine) {
        super(context);
        this.currentLine = currentLine;
    }

    public abstract void onFirstLineSelected();

    public abstract void onSecondLineSelected();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_player_line);
        TextView first = (TextView) findViewById(R.id.player_line_first);
        TextView second = (TextView) findViewById(R.id.player_line_second);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        (currentLine == 0 ? first : second).append(getContext().getString(R.string.player_line_current));
        (currentLine == 0 ? first : second).requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so it is already closing when the
        // callback opens another screen.
        dismiss();
        // Only the two entries have this listener, so any id other than the first entry is treated
        // as the second.
        if (v.getId() == R.id.player_line_first) {
            onFirstLineSelected();
        } else {
            onSecondLineSelected();
        }
    }
}
