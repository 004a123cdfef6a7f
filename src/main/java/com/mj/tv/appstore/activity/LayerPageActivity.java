/*
 * Reads the topic id and other apk type from the starting intent and fetches the topic detail on a
 * worker thread. The handler gets the raw reply on the main thread: an empty reply gives a toast,
 * and any other is parsed into TopicsRes and passed on to TwoPageActivtiy.
 */
package com.mj.tv.appstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.pojo.TopicsRes;

/**
 * The layer page that home items open with "ztid" and "otherApkType": loads the topic and hands
 * it to the topic page, which reads it as "topics".
 */
public class LayerPageActivity extends BaseActivity {

    /**
     * Created on the main thread with no looper argument, so messages the worker posts run on the
     * main thread, where toasts and startActivity belong.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(LayerPageActivity.this, R.string._data_is_null, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getIntent());
                intent.setClass(LayerPageActivity.this, TwoPageActivtiy.class);
                intent.putExtra("topics", JsonParser.fromJson(result, TopicsRes.class));
                startActivity(intent);
            }
            // The layer page finishes on both paths, so it never stays beneath the topic page.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String ztId = getIntent().getStringExtra("ztid");
        final String otherApkType = getIntent().getStringExtra("otherApkType");
        new Thread() {
            @Override
            public void run() {
                handler.obtainMessage(0, HttpClient.getTopicDetail(ztId, otherApkType, channelType, jsessionId)).sendToTarget();
            }
        }.start();
    }
}
