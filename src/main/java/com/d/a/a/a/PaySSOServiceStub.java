/*
 * Server side of the payment service's Binder protocol. asInterface turns an IBinder into a
 * PaySSOService, and onTransact decodes incoming calls by code and dispatches them to the abstract
 * methods. Codes 1, 2 and 3 map to pay, queryOrder and queryPayResult. Each call first checks the
 * interface descriptor. It then reads a Bundle written as an int flag, followed by the Bundle
 * itself when the flag is non-zero.
 */
package com.d.a.a.a;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class PaySSOServiceStub extends Binder implements PaySSOService {
    public static PaySSOService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }

        // A local object registered under the descriptor is returned as it is; otherwise calls are
        // marshalled through PaySSOServiceProxy.
        IInterface iInterface = binder.queryLocalInterface("com.xiaomi.mitv.pay.open.IMiTVPaySSOService");
        if (iInterface != null && iInterface instanceof PaySSOService) {
            return (PaySSOService) iInterface;
        }
        
        return new PaySSOServiceProxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Bundle extraParamBundle = null;
        PaymentResponse callbackReponse = null;

        switch (code) {
            case INTERFACE_TRANSACTION: {
                // Replying with the descriptor lets a caller check which interface this binder
                // implements.
                reply.writeString("com.xiaomi.mitv.pay.open.IMiTVPaySSOService");
                return true;
            }

            case 1: {
                data.enforceInterface("com.xiaomi.mitv.pay.open.IMiTVPaySSOService");

                if (data.readInt() != 0) {
                    extraParamBundle = Bundle.CREATOR.createFromParcel(data);
                }

                // The callback arrives as a binder and is wrapped as a PaymentResponse, so the
                // service can report the outcome through it.
                callbackReponse = PaymentResponseStub.asInterface(data.readStrongBinder());
                this.pay(extraParamBundle, callbackReponse);
                reply.writeNoException();
                return true;
            }
            
            case 2: {
                data.enforceInterface("com.xiaomi.mitv.pay.open.IMiTVPaySSOService");

                if (data.readInt() != 0) {
                    extraParamBundle = Bundle.CREATOR.createFromParcel(data);
                }

                extraParamBundle = queryOrder(extraParamBundle);
                reply.writeNoException();

                // The result uses the same convention in the reply: 1 followed by the Bundle, or 0
                // for a null result.
                if (extraParamBundle != null) {
                    reply.writeInt(1);
                    extraParamBundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }

                return true;
            }

            case 3: {
                data.enforceInterface("com.xiaomi.mitv.pay.open.IMiTVPaySSOService");

                if (data.readInt() != 0) {
                    extraParamBundle = Bundle.CREATOR.createFromParcel(data);
                }

                extraParamBundle = queryPayResult(extraParamBundle);
                reply.writeNoException();

                if (extraParamBundle != null) {
                    reply.writeInt(1);
                    extraParamBundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }

                return true;
            }
        }

        // Codes not handled above go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }
    
}
