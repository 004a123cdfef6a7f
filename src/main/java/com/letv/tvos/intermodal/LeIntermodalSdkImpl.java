/*
 * Singleton that binds to the service app with package com.letv.tvos.intermodal and forwards
 * login, payment, VIP and paid-status requests to it. init stores the application context and
 * credentials and calls bind; the ServiceConnection then wraps the binder as ILeIntermodalService
 * and sends it the debug flag and the credentials. Each request checks that the service app is
 * installed, and some also check the network. It then stores its listener and calls the service;
 * any exception clears the connection and reports a negative result where possible.
 */
package com.letv.tvos.intermodal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.letv.tvos.intermodal.listener.ILeIntermodalSdk;
import com.letv.tvos.intermodal.login.listener.LeCheckLoginCallback;
import com.letv.tvos.intermodal.login.listener.LeLoginCallback;
import com.letv.tvos.intermodal.login.model.UserInfo;
import com.letv.tvos.intermodal.paid.listener.LePaidListener;
import com.letv.tvos.intermodal.pay.listener.LePayListener;
import com.letv.tvos.intermodal.service.ILeIntermodalService;
import com.letv.tvos.intermodal.utils.AppUtils;
import com.letv.tvos.intermodal.utils.NetworkUtils;
import com.letv.tvos.intermodal.utils.SdkUtils;
import com.letv.tvos.intermodal.utils.ToastUtils;
import com.letv.tvos.intermodal.vip.listener.LeVipListener;

/**
 * 外接入口实现类
 * 
 */
public class LeIntermodalSdkImpl implements ILeIntermodalSdk {

    /**
     * Application context set by init. The installed and network checks use it, so it stays null
     * until init has run.
     */
    private Context context;
    /**
     * Each listener field holds only the latest registration, so a second request of the same kind
     * replaces the earlier listener.
     */
    private LeCheckLoginCallback checkLoginCallback;
    private LeLoginCallback loginCallback;
    private LePayListener payListener;
    private LeVipListener vipListener;
    private LePaidListener paidListener;

    /**
     * Sent to the service only inside onServiceConnected, so a change made after connecting takes
     * effect on the next connection.
     */
    private boolean debug;
    /*
     * 以下字段初始化联运相关内容
     */
    private String packageName;
    private String appId;
    private String appKey;
    private String encryptionKey;
    /**
     * service and binder are null until onServiceConnected runs and again after any disconnect.
     * Remote calls made in between throw and land in the catch blocks.
     */
    private ILeIntermodalService service;
    private IBinder binder;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LeIntermodalSdkImpl instance;

    private LeIntermodalSdkImpl() {
        super();
    }

    static LeIntermodalSdkImpl getInstance() {
        if (LeIntermodalSdkImpl.instance == null) {
            synchronized (LeIntermodalSdkImpl.class) {
                if (LeIntermodalSdkImpl.instance == null) {
                    LeIntermodalSdkImpl.instance = new LeIntermodalSdkImpl();
                }
            }
        }
        return LeIntermodalSdkImpl.instance;
    }

    /**
     * Returns true when the network is not available, after showing a toast, so callers read true
     * as a reason to stop.
     */
    private static boolean checkNetwork(Context context) {
        boolean avaliable = NetworkUtils.isAvailable(context);
        if (!avaliable) {
            ToastUtils.getInstance(context).show("网络未连接，请检查网络");
            return true;
        }
        return false;
    }

    /**
     * Returns true when the service app is missing. The toast is posted to the main looper so this
     * works from any thread. toast=false keeps query methods silent, while login and pay show the
     * toast.
     */
    private boolean checkInstalled(final Context context, final boolean toast) {
        if (AppUtils.isInstalledApp(context, "com.letv.tvos.intermodal")) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context != null && toast) {
                    ToastUtils.getInstance(context).show("未安装联运服务");
                }
            }
        });
        Log.e("LeIntermodalSdk", "未安装联运服务");
        return true;
    }

    /**
     * These static getters expose the latest stored listener of each kind.
     */
    public static LeCheckLoginCallback getCheckLoginCallback() {
        return LeIntermodalSdkImpl.getInstance().checkLoginCallback;
    }

    /**
     * Clearing both fields lets a later init bind afresh, because bind skips only while binder is
     * alive and service is set.
     */
    private void onDisconnected(final Context context, final boolean toast) {
        binder = null;
        service = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context != null && toast) {
                    ToastUtils.getInstance(context).show("联运服务已断开，请重新初始化");
                }
            }
        });
        Log.e("LeIntermodalSdk", "联运服务已断开，请重新初始化");
    }

    public static LeLoginCallback getLoginCallback() {
        return LeIntermodalSdkImpl.getInstance().loginCallback;
    }

    public static LePayListener getPayListener() {
        return LeIntermodalSdkImpl.getInstance().payListener;
    }

    public static LeVipListener getVipListener() {
        return LeIntermodalSdkImpl.getInstance().vipListener;
    }

    public static LePaidListener getPaidListener() {
        return LeIntermodalSdkImpl.getInstance().paidListener;
    }

    @Override
    public void bind(Context context) {
        if (checkInstalled(context, false)) {
            return;
        }
        // A repeated init while connected stops here. Any new credentials are stored in the fields
        // but not sent to the service, since onServiceConnected does not run again.
        if (binder != null && binder.isBinderAlive() && service != null) {
            Log.i("LeIntermodalSdk", "重复初始化");
            return;
        }
        Intent serviceIntent = new Intent();
        serviceIntent.setPackage("com.letv.tvos.intermodal");
        serviceIntent.setAction("com.letv.tvos.intermodal.service");
        try {
            // Binding is asynchronous: this returns before onServiceConnected, so service is still
            // null for requests made right after init.
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LeIntermodalSdk", "初始化失败：服务绑定失败");
        }
    }

    @Override
    public void checkLoginStatus(String accessToken, LeCheckLoginCallback callback) {
        // When the service app is missing, the callback gets (false, null) at once and nothing is
        // stored.
        if (checkInstalled(context, false)) {
            if (callback != null) {
                callback.onCheckLogin(false, null);
            }
            return;
        }
        // Stored before the remote call so it is in place when the result is fetched through
        // getCheckLoginCallback.
        checkLoginCallback = callback;
        try {
            service.checkLoginStatus(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            onDisconnected(context, false);
            if (callback != null) {
                callback.onCheckLogin(false, null);
            }
        }
    }

    @Override
    public boolean checkSystemAccountStatus() {
        if (checkInstalled(context, false)) {
            return false;
        }
        try {
            return service.checkSystemAccountStatus();
        } catch (Exception e) {
            e.printStackTrace();
            onDisconnected(context, false);
            return false;
        }
    }

    @Override
    public void getLePaidStatus(LePaidListener listener) {
        // Because of short-circuit order, the network is checked only when the service app is
        // installed. Either failure reports onLePaid(false) without storing the listener.
        if (checkInstalled(context, false) || checkNetwork(context)) {
            if (listener != null) {
                listener.onLePaid(false);
            }
            return;
        }
        paidListener = listener;
        try {
            service.getLePaidStatus(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            onDisconnected(context, false);
            if (listener != null) {
                listener.onLePaid(false);
            }
        }
    }

    @Override
    public void getLePaidStatus(String accessToken, LePaidListener listener) {
        if (checkInstalled(context, false) || checkNetwork(context)) {
            if (listener != null) {
                listener.onLePaid(false);
            }
            return;
        }
        paidListener = listener;
        try {
            // Unlike the one-argument overload, this passes the access token along with the
            // package name.
            service.obtainLePaidStatus(accessToken, packageName);
        } catch (Exception e) {
            e.printStackTrace();
            onDisconnected(context, false);
            if (listener != null) {
                listener.onLePaid(false);
            }
        }
    }

    @Override
    public void getLeVipStatus(LeVipListener listener) {
        // Failures here report onLeVip(false, false), both flags negative.
        if (checkInstalled(context, false) || checkNetwork(context)) {
            if (listener != null) {
                listener.onLeVip(false, false);
            }
            return;
        }
        vipListener = listener;
        try {
            service.getLeVipStatus(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            onDisconnected(context, false);
            if (listener != null) {
                listener.onLeVip(false, false);
            }
        }
    }

    @Override
    public UserInfo getUserInfo(String accessToken) {
        // Returns null both when the service app is missing and when the remote call fails.
        if (checkInstalled(context, false)) {
            return null;
        }
        try {
            return service.getUserInfo(accessToken);
        } catch (Exception e) {
            e.printStackTrace();
            onDisconnected(context, false);
            return null;
        }
    }

    @Override
    public void init(Context context) {
        if (context == null) {
            Log.e("LeIntermodalSdk", "初始化失败：context不能为null");
            return;
        }
        // Reads the three credentials from manifest meta-data under these keys, through the
        // application context.
        String appId = SdkUtils.getMetaData(context.getApplicationContext(), "Le_AppId");
        String appKey = SdkUtils.getMetaData(context.getApplicationContext(), "Le_AppKey");
        String encryptionKey = SdkUtils.getMetaData(context.getApplicationContext(), "Le_EncryptionKey");
        init(context, appId, appKey, encryptionKey);
    }

    @Override
    public void init(Context context, String appId, String appKey, String encryptionKey) {
        if (context == null) {
            Log.e("LeIntermodalSdk", "初始化失败：context不能为null");
            return;
        }
        // The context is stored before the credentials are validated, so later checks have one
        // even when init stops at the next test.
        this.context = context.getApplicationContext();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(encryptionKey)) {
            // 密钥只记录是否为空，不写入日志
            Log.e("LeIntermodalSdk", "初始化失败：" + context.getApplicationContext().getPackageName() + " " + appId + " " + (TextUtils.isEmpty(appKey) ? appKey : "***") + " " + (TextUtils.isEmpty(encryptionKey) ? encryptionKey : "***"));
            return;
        }
        this.appId = appId;
        this.appKey = appKey;
        this.encryptionKey = encryptionKey;
        // packageName identifies this app in every remote request.
        packageName = context.getApplicationContext().getPackageName();
        bind(context.getApplicationContext());
    }

    @Override
    public boolean isLogin(String accessToken) {
        if (checkInstalled(context, false)) {
            return false;
        }
        try {
            return service.isLogin(accessToken);
        } catch (Exception e) {
            e.printStackTrace();
            onDisconnected(context, false);
            return false;
        }
    }

    @Override
    public void login(LeLoginCallback callback) {
        // Login and pay pass toast=true so the user sees why nothing happens. In those cases the
        // callback is neither stored nor called.
        if (checkInstalled(context, true)) {
            return;
        }
        if (checkNetwork(context)) {
            return;
        }
        loginCallback = callback;
        try {
            service.login(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed remote call shows the disconnect toast; the stored loginCallback is not
            // invoked here.
            onDisconnected(context, true);
        }
    }

    @Override
    public void pay(String accessToken, String productId, String description, String payAmount, int payUnit, String goodsUrl, LePayListener listener) {
        if (checkInstalled(context, true)) {
            return;
        }
        if (checkNetwork(context)) {
            return;
        }
        // payListener is set before the remote call. If the call fails, the disconnect toast is
        // shown instead of calling the listener.
        payListener = listener;
        try {
            service.pay(packageName, accessToken, productId, description, payAmount, payUnit, goodsUrl);
        } catch (Exception e) {
            e.printStackTrace();
            onDisconnected(context, true);
        }
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            LeIntermodalSdkImpl.this.binder = binder;
            // asInterface wraps the raw binder in the AIDL-generated ILeIntermodalService proxy.
            service = ILeIntermodalService.Stub.asInterface(binder);
            try {
                // The debug flag is sent before init, and both use the values held in the fields
                // at connection time. A failure here is only logged, so service stays set.
                service.setDebug(debug);
                service.init(packageName, appId, appKey, encryptionKey);
                Log.i("LeIntermodalSdk", "联运服务初始化成功");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("LeIntermodalSdk", "联运服务初始化失败");
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            Log.e("LeIntermodalSdk", "联运服务断开，重新绑定");
            binder = null;
            service = null;
            // Rebinds with the stored application context; bind checks again that the service app
            // is installed first.
            bind(context);
        }
    };

}
