/*
 * Java entry points into the newtvsdk native library, each declared as a static JNI method. Most
 * return an int status, which the module wrappers treat as success only when it is zero. They
 * deliver their payload by filling the TransferData passed in, and the caller reads it afterwards
 * through getResult.
 */
package tv.newtv.ottsdk.common;

import android.net.ConnectivityManager;

import java.util.Map;

public class NativeApi {
    static {
        // Runs once, when the class is first used, so the library is loaded before any native
        // method below can be called. If the library cannot be loaded, class initialisation fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("newtvsdk");
    }

    public static native int init(String macAddress,String serverAddr,String ungzip,String workspace);
    public static native int initAres(ConnectivityManager connectivityManager);

    public static native int setDebugLevel(int level);

    /**
     * Native key-value store; OttLogin writes the device license here under DEVICE_LICENSE just
     * before calling loginDeviceLogin.
     */
    public static native int setData(String key, String value);
    public static native int getData(String key, TransferData response);

    /**
     * Unlike the other calls, returns the response text directly instead of a status code, and
     * OttLogin hands it back to its caller unchanged.
     */
    public static native String loginDeviceLogin();

    public static native int getServerAddress(String type,TransferData response);

    public static native int epgGetSystemResource(String version,String panelid,TransferData response);
    public static native int epgGetPanelList(TransferData response);
    public static native int epgGetPageInfo(String pageid,TransferData response);
    public static native int epgGetCornerList(TransferData response);
    public static native int epgGetCategoryTree(String categoryid,TransferData response);
    public static native int epgGetCategoryContent(String itemjson,TransferData response);
    public static native int epgGetContentDetail(String itemjson,TransferData response);
    public static native int epgGetDetailSubContent(String contentid,String contentuuid, TransferData response);
    public static native int epgGetAppListBySpeech(TransferData response);
    public static native int epgGetAlternateList(String contentuuid,TransferData response);
    public static native int epgGetFilterKeywords(String contentuuid,TransferData response);
    public static native int epgGetSearch(String queryjson, int pagenow, int pageSize, TransferData response);

    public static native int adGetAD(String displayParams,TransferData response);
    public static native int adReport(String reportInfo);
    public static native int adGetLocalAd(String filename, TransferData response);
    public static native int adEnablePreloadHotAd(String adName);

    public static native int upgradeGetInfo(int upgradetype,int param0,int param1,TransferData response);

    public static native int logUpload(int loglevel,String logdata);

    /**
     * The payment calls take the parameter map as a Java Map rather than a string flattened by
     * utils.mapToHttpQuery.
     */
    public static native int payScanPay(int scanPayType,Map<String, String> params, TransferData response);
    public static native int payPaPay(Map<String, String> params, TransferData response);
    public static native int payPaPayActive(Map<String, String> params, TransferData response);
    public static native int payUnifyRefund(Map<String, String> params, TransferData response);

    public static native int payQueryPaPayOrder(String businessOrderId, TransferData response);
    public static native int payQueryOrder(Map<String, String> params, TransferData response);
    public static native int payGetOrderFlow(Map<String, String> params, TransferData response);
}
