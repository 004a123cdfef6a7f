/*
 * Shows the exit screen with customer-service images for the current apk type and lets the user
 * either leave the app or go back to it. onCreate starts loadServiceImages, which fetches a
 * dictionary on a worker thread; handler then passes the reply to showServiceImages on the main
 * thread. On phone terminals, a long press on an image offers to save it. The bitmap field holds
 * the pressed image across the storage permission request, so onRequestPermissionsResult can save
 * it. The exit button clears preferences and releases the session before returning
 * RESULT_CANCELED, while the start button and the back key return RESULT_OK.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.payment.flow.JsonParser;
import com.mj.sdk.http.HttpClient;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.prefs.SharedPrefs;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.util.PermissionUtils;
import com.mj.tv.appstore.pojo.DictionaryRes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ExitActivity extends BaseActivity {

    private LinearLayout qrLayout;
    private Bitmap bitmap;
    /**
     * The menu's single item has index 0, which the dialog listener treats as the save action.
     */
    final String[] menuItems = {"保存图片"};
    /**
     * Requested together, with request code 100, on API 23 and above before writing to external
     * storage.
     */
    private String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    public void loadServiceImages() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                String result = HttpClient.getDictionary("kf_qq_v2");
                // Message 100 hands the raw dictionary reply, possibly empty, to showServiceImages
                // on the main thread.
                handler.obtainMessage(100, result).sendToTarget();
            }
        }).start();
    }

    public void showServiceImages(String images) {
        if (!TextUtils.isEmpty(images)) {

            try {
                DictionaryRes res = JsonParser.fromJson(images, DictionaryRes.class);
                // Sized to every dictionary entry, but only entries whose apk_type equals apkType
                // get a view, so the other slots stay null.
                final ImageView[] views = new ImageView[res.getResult().size()];
                for (int i = 0; i < res.getResult().size(); i++) {
                    // An entry with a null apk_type is skipped, as is any whose type differs from
                    // this app's.
                    if (res.getResult().get(i).getApk_type() != null && res.getResult().get(i).getApk_type().equals(apkType)) {
                        views[i] = new ImageView(this);
                        views[i].setScaleType(ImageView.ScaleType.FIT_XY);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_300), (int) getResources().getDimension(R.dimen.h_400));
                        views[i].setLayoutParams(params);
                        views[i].setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_20), 0);

                        // The icon loads asynchronously, so until Glide finishes the view's
                        // drawable may not yet be a BitmapDrawable.
                        Glide.with(this).asBitmap().load(res.getResult().get(i).getIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(views[i]);
                        qrLayout.addView(views[i]);
                        // Final copy so the long-click listener reads this particular view's
                        // drawable when pressed.
                        final ImageView qrImage = views[i];
                        // The images never take focus, so remote-control focus stays on the two
                        // text buttons.
                        views[i].setFocusable(false);
                        views[i].setClickable(false);
                        views[i].setFocusableInTouchMode(false);
                        if ("PHONE".equals(DeviceInfo.getTerminalType(this))) {
                            views[i].setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // Read at press time; a drawable that is not a BitmapDrawable
                                    // leaves bitmap null, and nothing is then saved.
                                    bitmap = qrImage.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) qrImage.getDrawable()).getBitmap() : null;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(ExitActivity.this);
                                    builder.setItems(menuItems, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 0) {
                                                // On API 23 and up a runtime permission may be
                                                // needed; when it is requested, the save happens
                                                // later in onRequestPermissionsResult using this
                                                // same bitmap.
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    if (PermissionUtils.needsRequest(ExitActivity.this, storagePermissions)) {
                                                        ActivityCompat.requestPermissions(ExitActivity.this, storagePermissions, 100);
                                                    } else {
                                                        // 判断图片是否为空，然后再保存
                                                        if (bitmap != null) {
                                                            saveBitmap(ExitActivity.this, bitmap);
                                                        } else {
                                                            Log.e("Tag", "bitmap为空");
                                                        }
                                                    }
                                                } else if (bitmap != null) {
                                                    saveBitmap(ExitActivity.this, bitmap);
                                                }
                                            }
                                        }
                                    });
                                    builder.show();
                                    return true;
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveBitmap(Context context, Bitmap bitmap) {
        // Folder named after the app in the root of external storage, created on the first save.
        File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdir();
        }
        //文件名随时间变化
        String fileName = getString(R.string.app_name) + System.currentTimeMillis() + ".jpg";
        // The name is the app name followed by the current milliseconds and ".jpg", so each save
        // gets a new file.
        File fileBitmap = new File(file, fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(fileBitmap);
            // JPEG at quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            Log.e("111", e.getMessage());
            e.printStackTrace();
            // A write failure returns before the MediaStore insert and scan, so no success toast
            // appears.
            return;
        }
        String path = fileBitmap.getAbsolutePath();
        try {
            // A failed MediaStore insert is only logged; the scan broadcast and toast still
            // follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            Log.e("333", e.getMessage());
            e.printStackTrace();
        }
        //发送广播
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Asks the media scanner to index the new file so it appears in gallery apps.
        intent.setData(Uri.fromFile(fileBitmap));
        context.sendBroadcast(intent);
        Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
    }


    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                String images = (String) msg.obj;
                showServiceImages(images);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        qrLayout = (LinearLayout) findViewById(R.id.exit_3_llayout_kf_pic);
        loadServiceImages();
        TextView exitTextView = (TextView) findViewById(R.id.exit_3_exit_tv);
        TextView startTextView = (TextView) findViewById(R.id.exit_3_start_tv);
        TextView kfPhoneTipTextView = (TextView) findViewById(R.id.tv_kf_phone_tip);
        if ("PHONE".equals(DeviceInfo.getTerminalType(this))) {
            kfPhoneTipTextView.setVisibility(View.VISIBLE);
        }
        exitTextView.setOnFocusChangeListener(new FocusHighlightListener());
        startTextView.setOnFocusChangeListener(new FocusHighlightListener());
        exitTextView.setOnClickListener(new ExitButtonListener());
        startTextView.setOnClickListener(new ExitButtonListener());

        // Focus starts on the start button, so pressing confirm right away returns RESULT_OK
        // rather than exiting.
        startTextView.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the start button: the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 matches the request for storagePermissions; only the first grant result is checked.
        if (requestCode == 100) {
            //授权成功之后，回调过来，每个permission的申请结果,PERMISSION_GRANTED 或者PERMISSION_DENIED
            if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (bitmap != null) {
                    saveBitmap(ExitActivity.this, bitmap);
                } else {
                    Log.e("Tag", "bitmap为空");
                }
            } else {
                Toast.makeText(this, "您取消了授权！！！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The exit button runs onExitApp, clears all SharedPrefs and releases appSession before
     * returning RESULT_CANCELED. The start button only returns RESULT_OK. Both then finish.
     */
    private class ExitButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.exit_3_exit_tv) {
                onExitApp();
                SharedPrefs.clear(ExitActivity.this);
                appSession.release();
                setResult(RESULT_CANCELED);
                finish();
            }

            if (v.getId() == R.id.exit_3_start_tv) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * A focused button gets a white background, and leaving focus makes it transparent again.
     */
    private class FocusHighlightListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }
}
