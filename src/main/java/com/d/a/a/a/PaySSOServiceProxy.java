/*
 * Client side of a binder call to the pay service. Each method writes the interface token and then
 * its arguments into a pooled Parcel, blocks in transact until the remote side replies, and
 * rethrows any exception the remote wrote back. pay sends code 1 with a Bundle and a callback
 * binder and reads no value. queryOrder and queryPayResult share query, which sends code 2 or 3
 * and unmarshals a Bundle from the reply.
 */
package com.d.a.a.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy that parcels the pay service's calls in the order PaySSOServiceStub reads
 * them and waits for each reply.
 */
class PaySSOServiceProxy implements PaySSOService {
    private IBinder remote;

    PaySSOServiceProxy(IBinder iBinder) {
        this.remote = iBinder;
    }

    public void pay(Bundle parameters, PaymentResponse callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.mitv.pay.open.IMiTVPaySSOService");
            writeBundle(data, parameters);
            // A null callback is sent as a null binder instead of calling asBinder on it.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Flag 0 makes the call synchronous, so reply is filled before transact returns.
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            // Both parcels go back to the pool on every path, including when transact or
            // readException throws.
            data.recycle();
            reply.recycle();
        }
    }

    public Bundle queryOrder(Bundle parameters) throws RemoteException {
        return query(2, parameters);
    }

    public Bundle queryPayResult(Bundle parameters) throws RemoteException {
        return query(3, parameters);
    }

    private Bundle query(int code, Bundle parameters) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.mitv.pay.open.IMiTVPaySSOService");
            writeBundle(data, parameters);
            remote.transact(code, data, reply, 0);
            reply.readException();
            // The reply layout mirrors writeBundle: an int presence flag comes first, and the
            // Bundle follows only when the flag is nonzero, so a 0 flag returns null.
            return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    // A presence flag before the Bundle, so the stub can tell null from empty.
    private static void writeBundle(Parcel data, Bundle bundle) {
        if (bundle != null) {
            data.writeInt(1);
            bundle.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    public IBinder asBinder() {
        return this.remote;
    }
}
