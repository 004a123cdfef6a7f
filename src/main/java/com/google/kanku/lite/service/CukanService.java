/*
 * Bound and started service whose lifecycle callbacks each forward to the shared CukanController
 * instance, passing the service itself; the binder handed to clients and the restart mode returned
 * from onStartCommand both come from that controller.
 */
package com.google.kanku.lite.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.kanku.lite.CukanController;

public class CukanService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return CukanController.getInstance().bind(this, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CukanController.getInstance().create(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CukanController.getInstance().destroy(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return CukanController.getInstance().start(this, intent, flags, startId);
    }
}
