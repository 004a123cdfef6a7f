/*
 * Decides whether the user may watch a video, sends them to payment when they may not, resolves a
 * playable URL and launches a player, then reports the watch time when the player returns.
 * onCreate reads the intent and preferences and runs authCheckRunnable on a worker thread. The
 * network calls in checkLogin, fetchVideoUrl and fetchVideoPath also run on worker threads and
 * post their raw response strings to handler. On the main thread, handler passes message 1 to
 * handleAuthResult, 2 to handleVideoInfo and 3 to handleVideoPathInfo. The "gk_zt" apk type takes
 * the video-path route and every other type the video-info route; each ends in playVideo,
 * showPlayError or another login check. Results from the payment and player screens come back
 * through onActivityResult.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.app.player.IjkPlayerActivity;
import com.mj.app.player.PlayerActivity;
import com.mj.app.util.TimeFormatter;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.payment.flow.JsonParser;
import com.mj.sdk.config.RequestCodes;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.tv.appstore.pojo.AititiVideoPathVo;
import com.mj.tv.appstore.pojo.Video;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPageActivity extends BaseActivity {

    /**
     * Either an id to look up or, when it starts with "http", a URL that is played as is.
     */
    private String videoId;
    private String orderFrom;
    /**
     * Index into the path list returned in handleVideoPathInfo; null selects the first entry.
     */
    private String number;
    private Video video;
    private String gradeId;
    private boolean isFree = false;
    /**
     * Sent with the play record: "0" when the video is free, "1" when access had to be paid for.
     * authCheckRunnable sets it before any fetch starts.
     */
    private String accessFlag = "1";
    /**
     * Counts login re-checks after "unlogined" auth replies; handleAuthResult allows three before
     * showing the error.
     */
    private int loginChecks = 0;

    /**
     * Asks the server whether the current authority may access gradeId for the stored apk type,
     * off the main thread, and posts the reply as message 1.
     */
    public void checkLogin() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String apk_type = (String) SharedPrefs.get(getApplication(), "apk_type", "");
                String materialID = gradeId;
                String authResult = HttpClient.checkAuthority(materialID, apk_type, appSession.getAuthority());
                handler.sendMessage(handler.obtainMessage(1, authResult));
            }
        }).start();
    }

    public void fetchVideoUrl() {
        // A value beginning with "http" is already a URL, so the server lookup is skipped.
        if (videoId.startsWith("http")) {
            playVideo(videoId);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String videoInfo = HttpClient.getVideoInfo(videoId, appSession.getAuthority());
                    // Message 2 hands the raw reply, possibly empty or null, to handleVideoInfo on
                    // the main thread.
                    handler.sendMessage(handler.obtainMessage(2, videoInfo));
                }
            }).start();
        }
    }

    /**
     * Runs on the thread that creates the activity, so the handle methods can show dialogs and
     * start activities safely with respect to the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    handleAuthResult(result);
                    break;
                case 2:
                    String url = (String) msg.obj;
                    handleVideoInfo(url);
                    break;
                case 3:
                    String aititiVideoPathVo = (String) msg.obj;
                    handleVideoPathInfo(aititiVideoPathVo);
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        number = this.getIntent().getStringExtra("number");
        videoId = this.getIntent().getStringExtra("videoid");
        gradeId = this.getIntent().getStringExtra("gradeid");
        // A stored "isFree" of true wins; the intent's IS_FREE extra is read only when the stored
        // value is false.
        isFree = (boolean) SharedPrefs.get(AuthPageActivity.this, "isFree", false);
        if (!isFree) {
            isFree = this.getIntent().getBooleanExtra("IS_FREE", false);
        }
        orderFrom = this.getIntent().getStringExtra("orderFrom");
        // The access decision reads preferences and may start fetches, so it runs off the main
        // thread.
        new Thread(authCheckRunnable).start();
    }

    Runnable authCheckRunnable = new Runnable() {

        @Override
        public void run() {
            // Free videos skip the VIP-days check and go straight to fetching.
            if (isFree) {
                accessFlag = "0";
                if (apkType.equals("gk_zt")) {
                    fetchVideoPath();
                } else {
                    fetchVideoUrl();
                }
            } else {
                accessFlag = "1";
                // Stored VIP days of zero or less, e.g. 0, open payment; any positive count, e.g.
                // 5, goes on to fetch the video.
                int vipDays = (int) SharedPrefs.get(AuthPageActivity.this, "days", 0);
                if (vipDays <= 0) {
                    openPayment();
                } else {
                    if (apkType.equals("gk_zt")) {
                        fetchVideoPath();
                    } else {
                        fetchVideoUrl();
                    }
                }
            }
        }
    };

    public void playVideo(final String videoPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stores the start time in milliseconds; onActivityResult subtracts it from the
                // return time to get the watch duration.
                SharedPrefs.put(getApplication(), "play_video_length", System.currentTimeMillis());
                int playType = (int) SharedPrefs.get(AuthPageActivity.this, "play_video_line_type", 0);
                Class<?> cls;

                // Line type 0, also the default when nothing is stored, picks IjkPlayerActivity;
                // any other value picks PlayerActivity.
                if (playType == 0) {
                    cls = IjkPlayerActivity.class;
                } else {
                    cls = PlayerActivity.class;
                }

                Intent intent = new Intent(getApplication(), cls);
                intent.putExtra("playerURL", videoPath);
                intent.putExtra("gradeid", gradeId);
                // PLAYER_REQUEST links the player's return to the play-record upload in
                // onActivityResult.
                startActivityForResult(intent, RequestCodes.PLAYER_REQUEST);
            }
        }).start();
    }

    /**
     * Opens payment for a result; onActivityResult resumes fetching on result code 1 and closes
     * this screen otherwise.
     */
    public void openPayment() {
        int freeDays = (int) SharedPrefs.get(getApplication(), "days", 0);
        Intent intent = new Intent(AuthPageActivity.this, Payment_V2_Activity.class);
        intent.putExtra("apkType", apkType);
        intent.putExtra("channelType", channelType);
        intent.putExtra("JSESSIONID", jsessionId);
        intent.putExtra("number", 0);
        intent.putExtra("packageName", (String) SharedPrefs.get(AuthPageActivity.this, "packageName", ""));
        // The stored day count is sent as text, e.g. 0 becomes "0".
        intent.putExtra("days", freeDays + "");
        intent.putExtra("isOpenPayment", true);
        intent.putExtra("orderFrom", "userCenterPage");
        intent.putExtra("entityId", "userCenterPageID");
        startActivityForResult(intent, RequestCodes.PAYMENT_REQUEST);
    }

    public void handleAuthResult(String authResult) {
        if (!TextUtils.isEmpty(authResult)) {
            try {
                JSONObject resultJson = new JSONObject(authResult);
                // The mere presence of an "unlogined" key, whatever its value, means the session
                // is not logged in.
                boolean unlogined = resultJson.has("unlogined");
                // The post-increment compares the old count: 0, 1 and 2 pass, so three re-checks
                // run and a fourth "unlogined" reply shows the error.
                if (unlogined && loginChecks++ < 3) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            checkLogin();
                        }
                    }).start();
                } else if (unlogined) {
                    showPlayError();
                } else {
                    // Only the exact string "false" denies access; any other value counts as
                    // authorized. A missing "result" key throws JSONException and shows the error.
                    if (TextUtils.equals("false", resultJson.getString("result"))) {
                        openPayment();
                    } else {
                        if (apkType.equals("gk_zt")) {
                            fetchVideoPath();
                        } else {
                            fetchVideoUrl();
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showPlayError();
            }
        } else {
            showPlayError();
        }
    }

    public void handleVideoInfo(String videoInfo) {
        // An empty reply and the literal text "null" both count as no data.
        if (!TextUtils.isEmpty(videoInfo) && !TextUtils.equals("null", videoInfo)) {
            try {
                JSONObject json = new JSONObject(videoInfo);
                // Unlike handleAuthResult, this re-check does not add to loginChecks.
                if (json.has("unlogined")) {
                    checkLogin();
                } else {
                    video = JsonParser.fromJson(videoInfo, Video.class);
                    // getQcloud_video_url_05 is preferred; getQcloud_video_url_01 is used only
                    // when the first is null.
                    if (video != null && video.getQcloud_video_url_05() != null) {
                        playVideo(video.getQcloud_video_url_05());
                    } else if (video != null && video.getQcloud_video_url_01() != null) {
                        playVideo(video.getQcloud_video_url_01());
                    } else {
                        showPlayError();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showPlayError();
            }
        } else {
            showPlayError();
        }
    }

    public void fetchVideoPath() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String videoPathInfo = HttpClient.getVideoPath(videoId, appSession.getAuthority());
                // Message 3 hands the raw reply to handleVideoPathInfo on the main thread.
                handler.sendMessage(handler.obtainMessage(3, videoPathInfo));
            }


        }).start();
    }

    public void handleVideoPathInfo(String videoPathInfo) {
        if (!TextUtils.isEmpty(videoPathInfo)) {
            try {
                JSONObject json = new JSONObject(videoPathInfo);
                if (json.has("unlogined")) {
                    checkLogin();
                } else {
                    AititiVideoPathVo aititiVideoPathVo = JsonParser.fromJson(videoPathInfo, AititiVideoPathVo.class);
                    if (aititiVideoPathVo != null) {
                        String[] pathString = aititiVideoPathVo.getVideos();
                        if (pathString == null || pathString.length <= 0) {
                            showPlayError();
                        } else {
                            if (number != null) {
                                // number must parse as an int within the array's bounds; for
                                // example "2" plays the third path.
                                playVideo(pathString[Integer.parseInt(number)]);
                            } else {
                                playVideo(pathString[0]);
                            }
                        }
                    } else {
                        showPlayError();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showPlayError();
            }
        } else {
            showPlayError();
        }
    }

    /**
     * A modal whose only button closes this screen, so every failure path ends by leaving the
     * activity.
     */
    public void showPlayError() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.paly_error))
                .setMessage(getString(R.string.paly_error_msg))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        onBackPressed();
                    }
                }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RequestCodes.PAYMENT_REQUEST) {
            // Result code 1 from payment means success; the same apk-type route as after
            // authorization is then taken.
            if (resultCode == 1) {
                if (apkType.equals("gk_zt")) {
                    fetchVideoPath();
                } else {
                    fetchVideoUrl();
                }
            } else {
                finish();
            }

        } else if (requestCode == RequestCodes.PLAYER_REQUEST && resultCode == RequestCodes.PLAYER_REQUEST) {
            // Both requestCode and resultCode must equal PLAYER_REQUEST; any other player result
            // is ignored.
            finish();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Elapsed time since playVideo's timestamp: a start of 1,000,000 and a return
                    // at 1,090,000 give 90000 ms, which is parsed to an int for formatDuration.
                    long playVideoStartTime = (long) SharedPrefs.get(getApplication(), "play_video_length", 0l);
                    String time = TimeFormatter.formatDuration(Integer.parseInt(String.valueOf(System.currentTimeMillis() - playVideoStartTime)));
                    String terminalId = appSession.getTerminalId();

                    String apkType = (String) SharedPrefs.get(getApplication(), "apk_type", "");
                    // accessFlag goes with the record, marking whether this play was free or paid.
                    HttpClient.uploadPlayRecord(terminalId, apkType, time, accessFlag, "player_page", videoId, appSession.getAuthority());
                }
            }).start();
        }
    }
}
