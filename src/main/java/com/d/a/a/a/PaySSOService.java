/*
 * Binder interface of the remote payment service: queries take and return a Bundle, and pay
 * reports its outcome through a PaymentResponse.
 */
package com.d.a.a.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface PaySSOService extends IInterface {
    Bundle queryOrder(Bundle parameters) throws RemoteException;

    void pay(Bundle parameters, PaymentResponse callback) throws RemoteException;

    Bundle queryPayResult(Bundle parameters) throws RemoteException;
}
