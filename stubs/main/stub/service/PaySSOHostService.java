/*
 * Stands in for the TV's pay SSO host service that PaymentClient binds (action
 * com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY). Not part of the program. It keeps no orders and
 * takes no payment: every pay call is answered "unpaid" through the caller's response binder, and
 * logged with the stand-ins' calls.
 */
package stub.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.d.a.a.a.PaySSOServiceStub;
import com.d.a.a.a.PaymentResponse;

import stub.server.StubServer;

public class PaySSOHostService extends Service {

    /** The error code of the "unpaid" answer. */
    public static final int UNPAID = 1;

    private final PaySSOServiceStub binder = new PaySSOServiceStub() {
        public Bundle queryOrder(Bundle parameters) {
            return null;
        }

        public void pay(Bundle parameters, PaymentResponse callback) throws RemoteException {
            StubServer.log("pay SSO pay " + parameters.getString("extra_corderId") + " " + parameters.getLong("extra_price") + ": unpaid");
            callback.onError(UNPAID, "unpaid: order " + parameters.getString("extra_corderId"), null);
        }

        public Bundle queryPayResult(Bundle parameters) {
            return null;
        }

        public IBinder asBinder() {
            return this;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
