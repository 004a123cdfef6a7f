/*
 * Captures microphone audio as raw 16-bit mono PCM at 16000 Hz, with one shared instance per
 * target folder held in a static map. Callers must call initRecorder before startRecord.
 * startRecord opens a new file named by the current time and hands reading to a background thread,
 * which writes each buffer and reports a level to listeners. stopRecord ends that loop, waits for
 * the thread, then stops and releases the recorder, so initRecorder is needed again before the
 * next recording. Listeners also hear whether setup or writing failed.
 */
package com.student.chatmodule.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Records the microphone as raw PCM (mono, 16000 Hz, 16 bit) into a new file of its folder, one
 * recorder per folder, and tells its listeners the sound level (1 to 7) as it goes.
 */
public class AudioRecorderManager {

    public interface SoundLevelListener {
        void getCurSoundLevel(int level);

        void initAudioIOException(boolean hasException);
    }

    private static final int SAMPLE_RATE = 16000;
    /**
     * Keyed by folder path; getInstance is synchronized, so two callers asking for one folder get
     * the same instance.
     */
    private static final Map<String, AudioRecorderManager> RECORDERS = new HashMap<String, AudioRecorderManager>();

    private final String dir;
    /**
     * A copy-on-write set lets the writer thread iterate over listeners while other threads add or
     * remove them.
     */
    private final Set<SoundLevelListener> listeners = new CopyOnWriteArraySet<SoundLevelListener>();
    private AudioRecord recorder;
    private int bufferSize;
    /**
     * Volatile so the writer thread sees stopRecord clear it and leaves its loop.
     */
    private volatile boolean recording;
    private Thread writer;
    private String curFilePath;

    private AudioRecorderManager(String dir) {
        this.dir = dir;
    }

    public static synchronized AudioRecorderManager getInstance(String dir) {
        AudioRecorderManager manager = RECORDERS.get(dir);
        if (manager == null) {
            manager = new AudioRecorderManager(dir);
            RECORDERS.put(dir, manager);
        }
        return manager;
    }

    public void addSoundLevelListener(SoundLevelListener listener) {
        listeners.add(listener);
    }

    public void removeSoundLevelListener(SoundLevelListener listener) {
        listeners.remove(listener);
    }

    public void initRecorder() {
        boolean failed;
        try {
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // A recorder that is not initialised counts as a failure; success is reported to
            // listeners too, with false.
            failed = recorder.getState() != AudioRecord.STATE_INITIALIZED;
        } catch (Exception e) {
            failed = true;
        }
        tellException(failed);
    }

    public void startRecord() {
        // Does nothing unless initRecorder produced an initialised recorder that has not since
        // been released.
        if (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) return;
        curFilePath = new File(dir, System.currentTimeMillis() + ".raw").getAbsolutePath();
        recorder.startRecording();
        recording = true;
        // The path is copied so the thread writes to the file chosen now, even if curFilePath
        // changes later.
        final String path = curFilePath;
        writer = new Thread() {
            @Override
            public void run() {
                write(path);
            }
        };
        writer.start();
    }

    private void write(String path) {
        byte[] buffer = new byte[bufferSize];
        try (FileOutputStream out = new FileOutputStream(path)) {
            while (recording) {
                int n = recorder.read(buffer, 0, buffer.length);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    double sum = 0;
                    for (int i = 0; i + 1 < n; i += 2) {
                        // Each sample is little-endian 16 bit: the low byte is masked to unsigned,
                        // and the high byte keeps its sign.
                        short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
                        sum += sample * sample;
                    }
                    // The level is the RMS of the samples divided by 2000, plus one, capped at 7:
                    // RMS 0 gives 1, RMS 5000 gives 3, and RMS 12000 or more gives 7.
                    int level = Math.min(7, 1 + (int) (Math.sqrt(sum / (n / 2)) / 2000));
                    for (SoundLevelListener listener : listeners) {
                        listener.getCurSoundLevel(level);
                    }
                }
            }
        } catch (IOException e) {
            // A write failure ends the loop and tells listeners, but the recorder stays open until
            // stopRecord.
            tellException(true);
        }
    }

    private void tellException(boolean hasException) {
        for (SoundLevelListener listener : listeners) {
            listener.initAudioIOException(hasException);
        }
    }

    public void stopRecord() {
        if (!recording) return;
        recording = false;
        try {
            // Waiting for the thread before stop and release keeps read from running on a released
            // recorder.
            writer.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorder.stop();
        recorder.release();
        recorder = null;
    }

    /** Stops and throws the recording away. */
    public void cancelRecord() {
        stopRecord();
        // Deletes only the file this instance last recorded, or the one given through
        // setCurFilePath.
        if (curFilePath != null) {
            new File(curFilePath).delete();
            curFilePath = null;
        }
    }

    public String getCurFilePath() {
        return curFilePath;
    }

    public void setCurFilePath(String curFilePath) {
        this.curFilePath = curFilePath;
    }
}
