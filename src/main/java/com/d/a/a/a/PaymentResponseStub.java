/*
 * Receiving side of the PaymentResponse protocol. A subclass implements onSuccess and onError, and
 * onTransact decodes codes 1 and 2, as written by PaymentResponseProxy, into those calls.
 * asInterface chooses between the local object and a proxy for a given binder.
 */
package com.d.a.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PaymentResponseStub extends Binder implements PaymentResponse {
    public PaymentResponseStub() {
        super();
        // Registering this object under the descriptor lets asInterface in the same process return
        // it directly instead of wrapping it in a proxy.
        this.attachInterface(this, "com.xiaomi.mitv.pay.open.IPaymentResponse");
    }

    public static PaymentResponse asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }

        IInterface iInterface = iBinder.queryLocalInterface("com.xiaomi.mitv.pay.open.IPaymentResponse");
        if (iInterface != null && iInterface instanceof PaymentResponse) {
            return (PaymentResponse) iInterface;
        }
        return new PaymentResponseProxy(iBinder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Bundle extra = null;

        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.xiaomi.mitv.pay.open.IPaymentResponse");
                return true;
            }

            case 1: {
                data.enforceInterface("com.xiaomi.mitv.pay.open.IPaymentResponse");

                if (data.readInt() != 0) {
                    extra = Bundle.CREATOR.createFromParcel(data);
                }
                // Nothing is written to reply because the sender makes these calls one-way.
                this.onSuccess(extra);
                return true;
            }

            case 2: {
                data.enforceInterface("com.xiaomi.mitv.pay.open.IPaymentResponse");
                // Fields are read in the order the proxy writes them: code, message, then the
                // flagged Bundle.
                int errCode = data.readInt();
                String errMsg = data.readString();

                if (data.readInt() != 0) {
                    extra = Bundle.CREATOR.createFromParcel(data);
                }

                this.onError(errCode, errMsg, extra);
                return true;
            }
        }

        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

}
