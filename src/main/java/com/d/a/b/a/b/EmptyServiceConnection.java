/*
 * Connection that ignores both callbacks; PayServiceLauncher passes it to bindService only to test
 * whether the payment service can be bound.
 */
package com.d.a.b.a.b;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class EmptyServiceConnection implements ServiceConnection {
    final PayServiceLauncher manager;

    EmptyServiceConnection(PayServiceLauncher manager) {
        this.manager = manager;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    public void onServiceDisconnected(ComponentName name) {
    }
}
