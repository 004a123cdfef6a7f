/*
 * Wraps a dialog with a hint text, a level bar, a chronometer and a seek bar, and changes each one
 * when the caller asks. The first recording call after construction or resetTime stamps a start
 * time and starts the chronometer. getTime derives the seconds left from that stamp, and resetTime
 * clears it for the next recording. The matching calls switch the hint between slide-to-cancel,
 * release-to-cancel, too-short and over-time texts.
 */
package com.student.chatmodule.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.student.chatmodule.R;

/** The recording dialog: what the press will do, the sound level, the time and the playback bar. */
public class DialogRecordManage {
    /** The longest recording, in seconds; getTime counts down from it. */
    private static final int MAX_TIME = 60;

    private final Dialog dialog;
    private final TextView tvHint;
    private final ProgressBar pbLevel;
    private final Chronometer mChronometer;
    private final SeekBar seekBar;
    /**
     * Zero means no timing is under way; the value comes from elapsedRealtime, which keeps
     * counting while the device sleeps.
     */
    private long startTime;

    public DialogRecordManage(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_record);
        tvHint = (TextView) dialog.findViewById(R.id.tv_record_hint);
        pbLevel = (ProgressBar) dialog.findViewById(R.id.pb_record_level);
        mChronometer = (Chronometer) dialog.findViewById(R.id.chronometer_record);
        seekBar = (SeekBar) dialog.findViewById(R.id.sb_record_play);
    }

    public void showRecordDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Recording: the time starts with the first call after a reset. */
    public void recording() {
        // Later calls only change the hint, so repeating this during a recording does not restart
        // the clock.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
            mChronometer.setBase(startTime);
            mChronometer.start();
        }
        tvHint.setText(R.string.chat_record_slide_to_cancel);
    }

    public void wantCancelDialog() {
        tvHint.setText(R.string.chat_record_release_to_cancel);
    }

    public void shortRecordDialog() {
        tvHint.setText(R.string.chat_record_too_short);
    }

    public void overTimeDialog() {
        tvHint.setText(R.string.chat_record_over_time);
    }

    public void setRecordLevel(int level) {
        pbLevel.setProgress(level);
    }

    public void changeSeekbar(int position, int duration) {
        // The max is set before the progress, so a position past the old max is not clamped.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
    }

    public void setmChronometerVisibility(boolean visible) {
        mChronometer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The seconds left of the longest recording. */
    public int getTime() {
        // Before timing starts the full 60 is returned; after 12.5 s it is 60 - 12 = 48, and it
        // goes negative past the limit.
        return startTime == 0 ? MAX_TIME : MAX_TIME - (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public void resetTime() {
        startTime = 0;
        mChronometer.stop();
    }
}
