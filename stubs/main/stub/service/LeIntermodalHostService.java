/*
 * Stands in for the LeTV intermodal host service that the LeTV SDK binds (action
 * com.letv.tvos.intermodal.service). Not part of the program. Its login signs in a plain LeTV
 * user, who has no VIP, with a new access token; nothing is paid: pay, paid and VIP status answer
 * unpaid / false, and each pay call is logged with the stand-ins' calls. The answers reach the
 * listeners the SDK keeps, on the main thread, as the host's replies do.
 */
package stub.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.letv.tvos.intermodal.LeIntermodalSdkImpl;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.service.ILeIntermodalService;

import java.util.UUID;

import stub.server.StubServer;

public class LeIntermodalHostService extends Service {

    private final Handler main = new Handler(Looper.getMainLooper());
    /** The signed-in user's access token; null until login. */
    private String accessToken;

    /** The signed-in user as the host sends it, in a parcel; null when nobody is signed in. */
    private UserInfo user() {
        if (accessToken == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.writeString(accessToken);
        parcel.setDataPosition(0);
        UserInfo user = UserInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return user;
    }

    private final ILeIntermodalService.Stub binder = new ILeIntermodalService.Stub() {
        public void init(String packageName, String appId, String appKey, String encryptionKey) {
        }

        public void setDebug(boolean debug) {
        }

        public void checkLoginStatus(String packageName) {
            main.post(() -> {
                if (LeIntermodalSdkImpl.getCheckLoginCallback() != null) {
                    LeIntermodalSdkImpl.getCheckLoginCallback().onCheckLogin(accessToken != null, user());
                }
            });
        }

        public boolean checkSystemAccountStatus() {
            return false;
        }

        public void getLePaidStatus(String packageName) {
            main.post(() -> {
                if (LeIntermodalSdkImpl.getPaidListener() != null) {
                    LeIntermodalSdkImpl.getPaidListener().onLePaid(false);
                }
            });
        }

        public void obtainLePaidStatus(String accessToken, String packageName) {
            getLePaidStatus(packageName);
        }

        public void getLeVipStatus(String packageName) {
            main.post(() -> {
                if (LeIntermodalSdkImpl.getVipListener() != null) {
                    LeIntermodalSdkImpl.getVipListener().onLeVip(false, false);
                }
            });
        }

        public UserInfo getUserInfo(String token) {
            return isLogin(token) ? user() : null;
        }

        public boolean isLogin(String token) {
            return accessToken != null && accessToken.equals(token);
        }

        public void login(String packageName) {
            accessToken = UUID.randomUUID().toString();
            main.post(() -> {
                if (LeIntermodalSdkImpl.getLoginCallback() != null) {
                    LeIntermodalSdkImpl.getLoginCallback().onLogin(true, user());
                }
            });
        }

        public void pay(String packageName, String accessToken, String productId, String description, String payAmount, int payUnit, String goodsUrl) {
            String answer = isLogin(accessToken) ? "unpaid" : "not signed in";
            StubServer.log("intermodal pay " + productId + " " + payAmount + ": " + answer);
            main.post(() -> {
                if (LeIntermodalSdkImpl.getPayListener() != null) {
                    LeIntermodalSdkImpl.getPayListener().onLePay(false, answer);
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
