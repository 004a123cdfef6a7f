/*
 * Client-side proxy that sends PaymentResponse calls over a remote IBinder. Each call writes the
 * descriptor, the arguments and a flagged Bundle, then sends a one-way transaction: code 1 for
 * success, 2 for error.
 */
package com.d.a.a.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class PaymentResponseProxy implements PaymentResponse {
    private IBinder remote;

    PaymentResponseProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    public void onError(int callbackCode, String message, Bundle extra) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.mitv.pay.open.IPaymentResponse");
            data.writeInt(callbackCode);
            data.writeString(message);

            if (extra != null) {
                data.writeInt(1);
                extra.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }

            // One-way with no reply parcel: the call does not wait for the receiver to handle it,
            // and no result is read.
            remote.transact(2, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // The parcel comes from a pool, so it is returned in finally even when transact
            // throws.
            data.recycle();
        }

    }

    public void onSuccess(Bundle extra) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.mitv.pay.open.IPaymentResponse");

            if (extra != null) {
                data.writeInt(1);
                extra.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }

    }

    public IBinder asBinder() {
        return this.remote;
    }
    
}
