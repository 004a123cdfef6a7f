/*
 * Binder callback interface through which the payment service reports an outcome: an error with a
 * code, a message and extras, or success with extras.
 */
package com.d.a.a.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface PaymentResponse extends IInterface {
    void onError(int errorCode, String errorMessage, Bundle extras) throws RemoteException;
    void onSuccess(Bundle extras) throws RemoteException;
}
