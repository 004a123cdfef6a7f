/*
 * Starts payment tasks and checks whether the payment service can be bound, both through the held
 * Context.
 */
package com.d.a.b.a.b;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;

public class PayServiceLauncher {
    public Context context;

    protected PayServiceLauncher(Context context) {
        this.context = context;
    }

    protected PayOperation createTask(Bundle extras) {
        // start schedules the binding on a worker thread and returns the PayFuture at once.
        return new PayTask(this, this.context, extras).start();
    }

    protected boolean isServiceAvailable() {
        Intent intent = new Intent("com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY");
        ServiceConnection serviceConnection = new EmptyServiceConnection(this);

        // From Lollipop on, bindService rejects implicit service intents, so the package is named
        // explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setPackage("com.xiaomi.mitv.pay");
        }

        boolean ret = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        context.unbindService(serviceConnection);
        return ret;
    }
}
