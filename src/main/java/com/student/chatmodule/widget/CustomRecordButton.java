/*
 * Turns a press-and-hold gesture into a voice recording. A touch down checks the runtime
 * permissions on API 23 and up, starts the shared recorder and shows the dialog. Moving outside
 * the button switches to a cancel state, and lifting the finger either finishes or cancels the
 * recording. A runnable on mHandler polls the dialog manager's remaining seconds every 100 ms and
 * stops the recorder at zero. Recorder callbacks for sound level and init failure are forwarded to
 * the same Handler, which also delivers the finish callback. Every state switch goes through
 * changeStatus.
 */
package com.student.chatmodule.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.pocketdigi.utils.FLameUtils;
import com.student.chatmodule.R;
import com.student.chatmodule.manager.AudioRecorderManager;
import com.student.chatmodule.manager.DialogRecordManage;
import com.student.chatmodule.manager.MediaManager;
import com.student.chatmodule.permisson.PermissionUtils;
import com.student.chatmodule.utils.LocalPathUtils;
import com.student.chatmodule.utils.MeasureUtils;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.util.List;

public class CustomRecordButton extends PercentLinearLayout implements AudioRecorderManager.SoundLevelListener {
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 1001;

    /**
     * Receives the start and end of each recording. recordFinished gets the elapsed seconds and
     * the recorder's current file path, and runs on mHandler's thread.
     */
    public interface AudioRecordFinishListener {
        void recordStart();
        void recordFinished(float time, String path);
    }


    /**
     * Button states held in CURSTATUS. changeStatus compares against them to choose which dialog
     * update to make.
     */
    private final int BTNRECORD_NOMAL = 0;
    private final int BTNRECORD_RECORDING = 1;
    private final int BTNRECORD_WENT_TOCANCEL = 2;

    /**
     * Message codes handled by mHandler. INIT_AUDIOEXCEPTION (5) below is one more, and
     * CHANGESEEKBARPROGRESS is public.
     */
    private final int HANDLER_VOICE_CHANGE = 1;
    private final int HANDLER_DIALOG_DISMISS = 2;
    private final int HANDLER_CHANGETOMP3 = 3;
    public final static int CHANGESEEKBARPROGRESS = 4;
    /**
     * Vertical slack beyond the button's height before a move counts as cancel. The constructor
     * passes it through MeasureUtils.pixToDip once.
     */
    private int DISTANCE = 25;

    /**
     * True from touch down until touch up. The timing runnable only reposts itself while this is
     * set.
     */
    private boolean isRecording = false;


    private String savePath;

    private int CURSTATUS = BTNRECORD_NOMAL;
    private static final int INIT_AUDIOEXCEPTION = 5;


    private DialogRecordManage mDialogManage;
    private MediaManager mediaManager;
    private boolean isEnable = true;

    private AudioRecordFinishListener mFinishListener;
    private Runnable runnable;
    int myTime;
    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the view.
     * Dialog, Toast and listener work therefore runs there even when a message is sent from
     * elsewhere.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_VOICE_CHANGE) {
                int level = msg.arg1;
                mDialogManage.setRecordLevel(level);
            }
            if (msg.what == HANDLER_DIALOG_DISMISS) {
                mDialogManage.dismissDialog();
            }
            if (msg.what == HANDLER_CHANGETOMP3) {
                mDialogManage.dismissDialog();
                if (mFinishListener != null) {
                    // The duration in seconds comes in arg1. The path is read from the recorder when
                    // the message is handled, not when it is sent.
                    mFinishListener.recordFinished(msg.arg1,AudioRecorderManager.getInstance(savePath).getCurFilePath());
                }
            }
            if(msg.what == CHANGESEEKBARPROGRESS){
                // Position and duration are read from mediaManager when the message is handled.
                mDialogManage.changeSeekbar(mediaManager.getCurrentPosition(),mediaManager.getDuration());
            }
            if(msg.what == INIT_AUDIOEXCEPTION){
                Toast.makeText(getContext(),"初始化录音失败",Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });
    /**
     * The dialog manager's time is treated as remaining seconds, so elapsed time is MAX_AUDIO_TIME
     * minus it; for example, 45 left gives 60 - 45 = 15 s.
     */
    private int MAX_AUDIO_TIME = 60;// 单位秒
    /**
     * Set by initAudioIOException. When it is true after startRecord, the dialog is not shown and
     * recordStart is not called.
     */
    private boolean audioException;

    public CustomRecordButton(Context context) {
        this(context, null);
    }

    /**
     * This field is static, so all instances share the value read from the attributes of the most
     * recently constructed button.
     */
    public static boolean isEditInfo = false;//是否处于编辑状态

    public CustomRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads isEditInfo from the CustomRecordButton_isEdit styleable, defaulting to false. The
        // TypedArray is recycled right after.
        final TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.CustomRecordButton_isEdit);
        isEditInfo = a.getBoolean(R.styleable.CustomRecordButton_isEdit_isEditInfo, false);
        a.recycle();
        DISTANCE = MeasureUtils.pixToDip(DISTANCE, context);

        // savePath is the key for every AudioRecorderManager.getInstance call here, so all
        // recorder calls in this class reach the same instance.
        savePath = LocalPathUtils.getMyPath(context, getResources().getString(R.string.online_voice));
        mDialogManage = new DialogRecordManage(context);
        mediaManager = new MediaManager();
        // The recorder is a shared instance keyed by savePath. This button registers itself as a
        // level listener while it is attached to a window.
        AudioRecorderManager.getInstance(savePath).addSoundLevelListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the removal in onDetachedFromWindow, so a view that is attached again gets
        // level updates again.
        AudioRecorderManager.getInstance(savePath).addSoundLevelListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AudioRecorderManager.getInstance(savePath).removeSoundLevelListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        Log.v("TouchEvent","touch"+action);
        if(isEnable) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // If either permission is denied, only the denied ones are requested, with
                    // request code 2, and false is returned so no recording starts. getContext()
                    // must be an Activity for the casts.
                    if (Build.VERSION.SDK_INT >= 23) {//6.0以上版本需要权限申请
                        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
                        List<String> deniedList = PermissionUtils.findDeniedPermissionList((Activity) (getContext()), permissions);
                        if (deniedList.size() > 0) {
                            ((Activity) (getContext())).requestPermissions(deniedList.toArray(new String[deniedList.size()]), 2);
                            return false;
                        }
                    }
                    // Forcing the normal state first makes the switch to recording a real change,
                    // so changeStatus calls mDialogManage.recording().
                    reset();
                    changeStatus(BTNRECORD_RECORDING);//改变状态
                    // initRecorder must come before startRecord. A failure reported through
                    // initAudioIOException during these calls sets audioException, which is
                    // checked right after.
                    AudioRecorderManager.getInstance(savePath).initRecorder();
                    AudioRecorderManager.getInstance(savePath).startRecord();
                    if (!audioException) {
                        mDialogManage.showRecordDialog();
                        if (mFinishListener != null) {
                            mFinishListener.recordStart();
                        }
                    }
                    // isRecording is set before timing() because timing only posts its first run
                    // while it is true.
                    isRecording = true;
                    timing();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (wantToCancel(x, y)) {
                        changeStatus(BTNRECORD_WENT_TOCANCEL);//改变状态

                    } else {
                        changeStatus(BTNRECORD_RECORDING);//改变状态
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // More than 57 seconds left means under 3 s recorded (60 - 57). In that case
                    // the recording is cancelled. In the recording state a short-recording dialog
                    // is also shown and dismissed 400 ms later.
                    if(mDialogManage.getTime() > 57) {
                        if (CURSTATUS == BTNRECORD_RECORDING) {
                            mDialogManage.shortRecordDialog();
                            mHandler.sendEmptyMessageDelayed(HANDLER_DIALOG_DISMISS, 400);
                        } else {//正在取消录音状态放开，恢复原状，关闭弹框
                            mDialogManage.dismissDialog();
                        }
                        AudioRecorderManager.getInstance(savePath).cancelRecord();
                    }else {
                        if (CURSTATUS == BTNRECORD_RECORDING) {//正在录音状态放开，要完成录音
                            AudioRecorderManager.getInstance(savePath).stopRecord();
                            String wavPath = AudioRecorderManager.getInstance(savePath).getCurFilePath();
                            mDialogManage.dismissDialog();
                            AudioRecorderManager.getInstance(savePath).setCurFilePath(wavPath);
                            // arg1 carries elapsed seconds; for example, 20 left gives 60 - 20 =
                            // 40. The listener is called only when the message is handled.
                            mHandler.obtainMessage(HANDLER_CHANGETOMP3, MAX_AUDIO_TIME - mDialogManage.getTime(), 0).sendToTarget();
                        } else if (CURSTATUS == BTNRECORD_WENT_TOCANCEL) {//正在取消录音状态放开，恢复原状，关闭弹框
                            AudioRecorderManager.getInstance(savePath).cancelRecord();
                            mDialogManage.dismissDialog();
                        }
                    }
                    // Clearing isRecording stops the timing runnable from reposting. reset() then
                    // returns the status to normal, which resets the dialog timer.
                    isRecording = false;
                    myTime = 0;
                    reset();//回复状态
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture discards the recording and closes the dialog.
                    reset();
                    AudioRecorderManager.getInstance(savePath).cancelRecord();
                    mDialogManage.dismissDialog();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Polls remaining seconds every 100 ms. Above 10 the chronometer is hidden, and from 1 to 10
     * it is shown. At 0 or below the recorder is stopped and the overtime dialog appears, and the
     * runnable is not posted again.
     */
    private void timing() {
        runnable = new Runnable() {
            @Override
            public void run() {
                myTime = mDialogManage.getTime();
                Log.i("StudentMachine","time = "+myTime);

                if(myTime>10){
                    mDialogManage.setmChronometerVisibility(false);
                }else if (myTime<=10 && myTime >0 ){
                    mDialogManage.setmChronometerVisibility(true);
                }
                if(myTime<=0){
                    AudioRecorderManager.getInstance(savePath).stopRecord();
                    mDialogManage.overTimeDialog();
                }else {
                    if (isRecording) {
                        mHandler.postDelayed(runnable, 100);
                    }
                }

            }
        };
        if (isRecording) {
            mHandler.postDelayed(runnable, 100);
        }
    }

    /**
     * Encodes oldpath to newPath on a new thread. Only if raw2mp3 returns true are the old file
     * deleted, the recorder's path set to newPath and HANDLER_CHANGETOMP3 sent; that message's
     * arg1 is then 0.
     */
    private void changeToMP3(final String oldpath, final String newPath) {
        new Thread() {
            @Override
            public void run() {
                FLameUtils flameUtils = new FLameUtils(1, 16000, 96);
                if (flameUtils.raw2mp3(oldpath, newPath)) {
                    File oldfile = new File(oldpath);
                    if (oldfile.exists())
                        oldfile.delete();
                    AudioRecorderManager.getInstance(savePath).setCurFilePath(newPath);
                    mHandler.sendEmptyMessage(HANDLER_CHANGETOMP3);
                }


            }
        }.start();

    }

    /**
     * Also sets isEnable, which onTouchEvent checks. While it is false, all recording handling is
     * skipped and only the superclass sees the event.
     */
    public void setMyEnabled(boolean isEnabled) {
        this.setEnabled(isEnabled);
        isEnable = isEnabled;
    }

    private void reset() {
        changeStatus(BTNRECORD_NOMAL);
    }

    /**
     * Any x outside [0, width] cancels. Vertically, y may run from -(height + DISTANCE) to height
     * + DISTANCE; for example, height 100 and DISTANCE 25 allow -125 to 125.
     */
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) { //x<0 x>btn的宽
            return true;
        }
        if (y > getHeight() + DISTANCE || y < -DISTANCE - getHeight()) {
            return true;
        }
        return false;
    }

    private void changeStatus(int status) {
        // Dialog updates happen only on an actual change, so repeated MOVE events in one state do
        // nothing.
        if (CURSTATUS != status) {
            CURSTATUS = status;
            switch (CURSTATUS) {
                case BTNRECORD_NOMAL:
                    mDialogManage.resetTime();
                    break;
                case BTNRECORD_RECORDING:
                    mDialogManage.recording();
                    break;
                case BTNRECORD_WENT_TOCANCEL:
                    mDialogManage.wantCancelDialog();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void getCurSoundLevel(int level) {
        // Wraps the level in a HANDLER_VOICE_CHANGE message so setRecordLevel runs on mHandler's
        // thread.
        Message msg = new Message();
        msg.arg1 = level;
        msg.what = HANDLER_VOICE_CHANGE;
        mHandler.sendMessage(msg);
    }

    @Override
    public void initAudioIOException(boolean hasException) {
        // Stores the flag that ACTION_DOWN reads after startRecord. On failure it posts a message
        // that shows a Toast.
        this.audioException = hasException;
        if(this.audioException){
            mHandler.sendEmptyMessage(INIT_AUDIOEXCEPTION);
        }
    }

    public void setRecordFinishListener(AudioRecordFinishListener listener) {
        mFinishListener = listener;
    }
}
