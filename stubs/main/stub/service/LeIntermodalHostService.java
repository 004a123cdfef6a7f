/*
 * Stands in for the LeTV intermodal host service that the LeTV SDK binds (action
 * com.letv.tvos.intermodal.service). Not part of the program. No LeTV account can sign in here
 * and nothing is paid: every answer is "not signed in" / "unpaid". The answers reach the listeners
 * the SDK keeps, on the main thread, as the host's replies do.
 */
package stub.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.letv.tvos.intermodal.LeIntermodalSdkImpl;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.service.ILeIntermodalService;

public class LeIntermodalHostService extends Service {

    private final Handler main = new Handler(Looper.getMainLooper());

    private final ILeIntermodalService.Stub binder = new ILeIntermodalService.Stub() {
        public void init(String packageName, String appId, String appKey, String encryptionKey) {
        }

        public void setDebug(boolean debug) {
        }

        public void checkLoginStatus(String packageName) {
            main.post(() -> {
                if (LeIntermodalSdkImpl.getCheckLoginCallback() != null) {
                    LeIntermodalSdkImpl.getCheckLoginCallback().onCheckLogin(false, null);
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

        public UserInfo getUserInfo(String accessToken) {
            return null;
        }

        public boolean isLogin(String accessToken) {
            return false;
        }

        public void login(String packageName) {
            main.post(() -> {
                if (LeIntermodalSdkImpl.getLoginCallback() != null) {
                    LeIntermodalSdkImpl.getLoginCallback().onLogin(false, null);
                }
            });
        }

        public void pay(String packageName, String accessToken, String productId, String description, String payAmount, int payUnit, String goodsUrl) {
            main.post(() -> {
                if (LeIntermodalSdkImpl.getPayListener() != null) {
                    LeIntermodalSdkImpl.getPayListener().onLePay(false, "unpaid");
                }
            });
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
