/*
 * Binds to the payment service on a shared thread pool, calls invokeService once connected and
 * completes a PayFuture with the outcome. start schedules run, which calls bindService. The
 * ServiceConnection callbacks then set the service field, call the subclass and unbind. A failed
 * bind, a RemoteException or a disconnect before completion stores an exception in the future,
 * which wakes the waiting caller.
 */
package com.d.a.b.a.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.d.a.a.a.PaySSOService;
import com.d.a.a.a.PaySSOServiceStub;
import com.d.a.b.a.a.ServiceConnectException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class PayServiceTask implements ServiceConnection, Runnable {
    /**
     * Static, so every task shares one pool, which creates threads as needed.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    protected PayFuture payFuture;
    protected PaySSOService service;

    private Context context;
    final String action;

    public PayServiceTask(Context context) {
        this(context, "com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY");
    }

    private PayServiceTask(Context context, String action) {
        this.context = context;
        this.action = action;
        payFuture = new PayFuture();
    }

    public final PayOperation start() {
        executor.execute(this);
        return payFuture;
    }

    protected void bindPayService() {
        Intent intent = new Intent(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setPackage("com.xiaomi.mitv.pay");
        }

        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            payFuture.setException(new ServiceConnectException("bind to service failed"));
            unbindPayService();
            Log.i("PayServiceManager", "bind service failed");
        }

    }

    protected void unbindPayService() {
        try {
            Log.i("PayServiceManager", "unbind service called.");
            // Exceptions are ignored, so unbinding a connection that is not bound, or unbinding
            // twice, stays silent.
            context.unbindService(this);
        } catch (Exception ignore) {
        }
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("PayServiceManager", "onServiceConnected");

        try {
            this.service = PaySSOServiceStub.asInterface(service);
            invokeService();
        } catch (RemoteException exp) {
            payFuture.setException(exp);
        } finally {
            // The connection is released as soon as invokeService returns, whether or not it
            // threw.
            unbindPayService();
        }

    }

    public void onServiceDisconnected(ComponentName name) {
        Log.w("PayServiceManager", "onServiceDisconnected");

        // Only an unfinished future is failed, so a result that was already set is kept.
        if (!payFuture.isDone()) {
            Log.e("PayServiceManager", "service disconnected, but task is not completed");
            payFuture.setException(new ServiceConnectException("active pay service exits unexpectedly"));
        }

        unbindPayService();
        service = null;
    }

    public void run() {
        bindPayService();
    }

    protected abstract void invokeService() throws RemoteException;
}
