/*
 * Carries the intermodal service's calls across a process boundary in both directions. A client
 * calls asInterface on the service's binder and gets either the service object itself, when it
 * lives in the same process, or a Proxy. The Proxy packs the arguments behind the interface token
 * and sends the transaction. On the service side, Stub.onTransact checks the token, unpacks the
 * arguments, runs the matching method of the concrete subclass, and writes back either a return
 * value or null. The Proxy's indices and the switch in onTransact must stay in the same order, or
 * calls reach the wrong method.
 */
package com.letv.tvos.intermodal.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.letv.tvos.intermodal.login.model.UserInfo;

/**
 * Binder contract of the intermodal service. The calls that answer later report through the
 * listeners the SDK keeps (LeIntermodalSdkImpl's getters).
 */
public interface ILeIntermodalService extends IInterface {

    void init(String packageName, String appId, String appKey, String encryptionKey) throws RemoteException;

    void setDebug(boolean debug) throws RemoteException;

    void checkLoginStatus(String packageName) throws RemoteException;

    boolean checkSystemAccountStatus() throws RemoteException;

    void getLePaidStatus(String packageName) throws RemoteException;

    void obtainLePaidStatus(String accessToken, String packageName) throws RemoteException;

    void getLeVipStatus(String packageName) throws RemoteException;

    UserInfo getUserInfo(String accessToken) throws RemoteException;

    boolean isLogin(String accessToken) throws RemoteException;

    void login(String packageName) throws RemoteException;

    void pay(String packageName, String accessToken, String productId, String description, String payAmount, int payUnit, String goodsUrl) throws RemoteException;

    /**
     * Service side. Each call is transaction FIRST_CALL_TRANSACTION + its place in the list above;
     * the arguments travel as one array and the answer as one value.
     */
    abstract class Stub extends Binder implements ILeIntermodalService {
        /**
         * Written as the interface token by every Proxy call and checked by onTransact; both ends
         * must use the identical string.
         */
        static final String DESCRIPTOR = "com.letv.tvos.intermodal.service.ILeIntermodalService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds the Stub registered in the constructor only when the binder
         * belongs to this process, so direct calls skip parceling; any other binder is wrapped in
         * a Proxy.
         */
        public static ILeIntermodalService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILeIntermodalService ? (ILeIntermodalService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Eleven calls occupy codes FIRST_CALL_TRANSACTION through +10; anything outside that
            // range, apart from the interface query above, goes to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > FIRST_CALL_TRANSACTION + 10) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // The class loader comes from UserInfo's class so that a UserInfo in the parcel can be
            // rebuilt; primitive arguments arrive boxed, for example setDebug's flag as a Boolean.
            Object[] a = data.readArray(UserInfo.class.getClassLoader());
            Object result = null;
            // Example: code FIRST_CALL_TRANSACTION + 5 gives index 5, which calls
            // obtainLePaidStatus with a[0] as the access token and a[1] as the package name.
            switch (code - FIRST_CALL_TRANSACTION) {
                case 0: init((String) a[0], (String) a[1], (String) a[2], (String) a[3]); break;
                case 1: setDebug((Boolean) a[0]); break;
                case 2: checkLoginStatus((String) a[0]); break;
                case 3: result = checkSystemAccountStatus(); break;
                case 4: getLePaidStatus((String) a[0]); break;
                case 5: obtainLePaidStatus((String) a[0], (String) a[1]); break;
                case 6: getLeVipStatus((String) a[0]); break;
                case 7: result = getUserInfo((String) a[0]); break;
                case 8: result = isLogin((String) a[0]); break;
                case 9: login((String) a[0]); break;
                // Index 10 is the only one left within the checked range, so default handles pay;
                // a[5] is unboxed from Integer to the int pay unit.
                default: pay((String) a[0], (String) a[1], (String) a[2], (String) a[3], (String) a[4], (Integer) a[5], (String) a[6]);
            }
            // The no-exception marker goes first because the Proxy's readException reads it before
            // the value; void calls still write a null result so the reply always has the same
            // shape.
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }

        private static class Proxy implements ILeIntermodalService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * The index is added to FIRST_CALL_TRANSACTION and must match the position of the
             * corresponding case in onTransact. Both parcels are recycled in finally, even when
             * transact or readException throws.
             */
            private Object call(int index, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeArray(args);
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // If the service wrote an exception instead of the no-exception marker, this
                    // rethrows it here, and the value is never read.
                    reply.readException();
                    return reply.readValue(UserInfo.class.getClassLoader());
                } finally {
                    data.recycle();
                    reply.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public void init(String packageName, String appId, String appKey, String encryptionKey) throws RemoteException {
                call(0, packageName, appId, appKey, encryptionKey);
            }

            public void setDebug(boolean debug) throws RemoteException {
                call(1, debug);
            }

            public void checkLoginStatus(String packageName) throws RemoteException {
                call(2, packageName);
            }

            public boolean checkSystemAccountStatus() throws RemoteException {
                // For index 3, the stub writes the Boolean returned by checkSystemAccountStatus,
                // which this unboxes.
                return (Boolean) call(3);
            }

            public void getLePaidStatus(String packageName) throws RemoteException {
                call(4, packageName);
            }

            public void obtainLePaidStatus(String accessToken, String packageName) throws RemoteException {
                call(5, accessToken, packageName);
            }

            public void getLeVipStatus(String packageName) throws RemoteException {
                call(6, packageName);
            }

            public UserInfo getUserInfo(String accessToken) throws RemoteException {
                return (UserInfo) call(7, accessToken);
            }

            public boolean isLogin(String accessToken) throws RemoteException {
                return (Boolean) call(8, accessToken);
            }

            public void login(String packageName) throws RemoteException {
                call(9, packageName);
            }

            public void pay(String packageName, String accessToken, String productId, String description, String payAmount, int payUnit, String goodsUrl) throws RemoteException {
                call(10, packageName, accessToken, productId, description, payAmount, payUnit, goodsUrl);
            }
        }
    }
}
