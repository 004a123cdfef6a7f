/*
 * Launch activity that keeps the screen on, obtains the phone-state permission where needed, then
 * configures Umeng analytics and hands off to the app store's main activity. onCreate either calls
 * initAndStartMain directly or requests the permission, in which case onRequestPermissionsResult
 * makes that call once the user answers. initAndStartMain reads ChannelConfig.getDefaultConfig and
 * picks the channel. It then starts the next activity with the channel, apk type, free flag and
 * package name as extras, and finishes itself.
 */
package com.jy.app.store.tv.xx_tb_3in1.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;
import android.widget.Toast;

import com.apk.channel.reader.ChannelReader;
import com.jy.app.store.tv.xx_tb_3in1.config.ChannelConfig;
import com.mj.tv.appstore.util.ChannelUtils;
import com.mj.tv.appstore.util.DeviceInfo;
import com.mj.tv.appstore.util.PermissionUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MainActivity extends Activity {

    /**
     * apkType and channel are filled in by initAndStartMain and forwarded as Intent extras.
     */
    private String apkType;
    private String channel;
    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (permissions == null) {
            initAndStartMain();
            return ;
        }

        // Devices for which DeviceInfo.isPad reports true skip the runtime request and start at
        // once. Below API 23 no request is made either.
        boolean isPad = DeviceInfo.isPad(this);//判断设备类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isPad) {
            boolean result = PermissionUtils.lacksPermissions(this, permissions);
            if(result){
                // The value 100 must match the request code checked in onRequestPermissionsResult,
                // or the user's answer is ignored and startup does not continue.
                int REQUEST_CODE_PHONE_STATE = 100;
                ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PHONE_STATE);
                return;
            }
        }
        initAndStartMain();
    }

    public void initAndStartMain() {
        Map<String, Object> config = ChannelConfig.getDefaultConfig();

        // When ChannelUtils.useConfigChannel is true, the channel comes from the config map, which
        // holds ChannelConfig.channelNames[6]; otherwise ChannelReader supplies it.
        if (ChannelUtils.useConfigChannel(MainActivity.this)) {
            channel = config.get("channel").toString();
        } else {
            channel = ChannelReader.getChannel(MainActivity.this);
        }
        apkType = config.get("apkType").toString();

        // Pads are reported to Umeng as a box, and all other devices as a phone.
        int deviceType = DeviceInfo.isPad(MainActivity.this) ? UMConfigure.DEVICE_TYPE_BOX : UMConfigure.DEVICE_TYPE_PHONE;
        UMConfigure.init(MainActivity.this, apkType, channel, deviceType, null);
        MobclickAgent.setSecret(MainActivity.this, "");

        //友盟代码
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(false);

        Intent intent = new Intent(MainActivity.this.getApplication(), com.mj.tv.appstore.activity.MainActivity.class);
        intent.putExtra("channelType", channel);
        intent.putExtra("apkType", this.apkType);
        // The cast relies on getDefaultConfig storing a boolean under isFree; it holds
        // freeFlags[1], which is false.
        intent.putExtra("isFree", (Boolean) config.get("isFree"));
        intent.putExtra("packageName", this.getPackageName());
        startActivity(intent);
        // Finishing removes this launcher from the back stack, so pressing Back in the store does
        // not return here.
        finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // Only the first result is read. permissions holds a single entry, so that is enough;
            // an interrupted request delivers none and counts as a denial.
            // A denial still proceeds if the app can write system settings; otherwise it shows a
            // toast and startup never continues.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!Settings.System.canWrite(this)) {
                    Toast.makeText(this, "您取消了授权！！！", Toast.LENGTH_SHORT).show();
                } else {
                    initAndStartMain();
                }
            } else {
                initAndStartMain();
            }
        }
    }
}
