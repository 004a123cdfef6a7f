/*
 * Payment task that sends the stored extras to the service's pay call, together with a callback
 * tied to this task.
 */
package com.d.a.b.a.b;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

class PayTask extends PayTaskBase {
    final PayServiceLauncher manager;
    private final Bundle extras;

    PayTask(PayServiceLauncher manager, Context context, Bundle extras) {
        super(context);
        this.manager = manager;
        this.extras = extras;
    }

    @Override
    protected void invokeService() throws RemoteException {
        // Null only when the connection supplied no binder.
        if (service != null) {
            service.pay(extras, createCallback());
        }
    }
}
