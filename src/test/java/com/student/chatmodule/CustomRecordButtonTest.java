/*
 * Tests CustomRecordButton's hold-to-record behaviour, with Robolectric's AudioRecord fed a
 * generated tone in real time. press sends ACTION_DOWN and waits 300 ms of wall time for the
 * reading thread. It then advances the main looper by the hold time and sends ACTION_UP. The
 * listener stores the finished file's path in recorded. A 5 s hold must leave a non-empty file; a
 * 1 s hold must show the too-short hint, close it, and report no file.
 */
package com.student.chatmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.widget.TextView;

import com.student.chatmodule.widget.CustomRecordButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CustomRecordButtonTest {
    private CustomRecordButton button;
    private final String[] recorded = new String[1];

    @Before
    public void setUp() {
        // The host's microphone: a 440 Hz tone, delivered at the real rate of 16000 samples/s.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample index carries over between reads, so the tone stays continuous across
            // buffers.
            int t;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian PCM, two bytes per sample. The i + 1 bound skips a
                // final odd byte instead of writing past the requested range.
                for (int i = offset; i + 1 < offset + size; i += 2, t++) {
                    // Amplitude 8000 of the 32767 maximum; for example, t = 0 gives 0 and t = 9
                    // gives 8000 · sin(1.555) ≈ 7999, near a peak.
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 16000));
                    buffer[i] = (byte) sample;
                    buffer[i + 1] = (byte) (sample >> 8);
                }
                try {
                    // At 16000 samples/s × 2 bytes, 32 bytes last 1 ms; for example, a read of
                    // 3200 bytes sleeps 100 ms, so audio arrives at real speed.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted on the application before the button exists, so any check of these permissions
        // made while recording passes.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        button = new CustomRecordButton(activity);
        button.setRecordFinishListener(new CustomRecordButton.AudioRecordFinishListener() {
            @Override
            public void recordStart() {
            }

            @Override
            public void recordFinished(float time, String path) {
                // The only writer of recorded[0], so it stays null when a press is discarded.
                recorded[0] = path;
            }
        });
    }

    private void press(int seconds) throws InterruptedException {
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Real time for the thread reading AudioRecord, whose reads sleep on the wall clock;
        // moving the looper clock does not feed it.
        Thread.sleep(300);
        // Moves the main looper's clock forward by the hold time and runs the work that falls due
        // in that time.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void holdingTheButtonRecordsAFile() throws Exception {
        press(5);
        // Runs what the release posted to the main looper before the file is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(new File(recorded[0]).length() > 0);
    }

    @Test
    public void aPressTooShortIsDiscardedWithItsMessage() throws Exception {
        press(1);
        // Read right after the release, before the looper runs anything that could close the
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("录音时间过短", ((TextView) dialog.findViewById(R.id.tv_record_hint)).getText().toString());
        // One more second of looper time, after which the hint dialog must have closed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertNull(recorded[0]);
    }
}
