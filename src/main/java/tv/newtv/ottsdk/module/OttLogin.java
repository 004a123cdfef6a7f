/*
 * Performs device login through the native layer after working out a license string for the chosen
 * authentication type. init must be called first, because the TYPE_KONKA, TYPE_ROBOT and
 * TYPE_KONKA_MIGU branches pass its Context on. The license is cached in mLicense, written
 * natively under DEVICE_LICENSE, and then NativeApi.loginDeviceLogin runs. A cached license is
 * reused by any later non-common call, even one with a different type, until TYPE_COMMON or an
 * unknown type clears it.
 */
package tv.newtv.ottsdk.module;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import konka.a_2;

import tv.newtv.ottsdk.common.MD5;
import tv.newtv.ottsdk.common.NativeApi;

public class OttLogin {
    public static final String LOG_TAG = "newtvsdk";

    public static final int TYPE_COMMON = 0;    //普通电视盒子、电视、电脑
    public static final int TYPE_KONKA = 1;
    public static final int TYPE_ROBOT = 2;
    public static final int TYPE_KONKA_MIGU = 3;
    public static final int TYPE_SONY = 4;
    /**
     * Must be set by init before any TYPE_KONKA, TYPE_ROBOT or TYPE_KONKA_MIGU login, since those
     * branches pass it on.
     */
    private Context mContext;
    /**
     * Last computed license; when it is null or empty, the next non-common call computes it again.
     */
    private String mLicense = null;

    public void init (Context applicationContext){
        mContext = applicationContext;
    }

    /**
     * Returned instead of the native login response whenever no license is obtained; the native
     * login is then skipped.
     */
    private static final String GET_LICENSE_ERROR = "{\"status\":\"-1\"}";

    //TYPE_SONY 获取设备标识
    private final static int SONY_SN_LENGTH = 12;
    /**
     * Appended after the last SONY_SN_LENGTH characters, so a license from the pre-P Sony path is
     * 16 characters long.
     */
    private final static String SONY_SN_SUFFIX = "-999";
    /**
     * Shell commands run through startRunTime on Sony devices below Android 9; only the first line
     * of their output is used.
     */
    private final static String SONY_MODELNAME = "getprop ro.svp.modelname";
    private final static String SONY_SERIALNO = "getprop ro.serialno";

    /***
     * 设备登录
     * @param authType 鉴权类型：TYPE_COMMON、TYPE_KONKA、TYPE_ROBOT、TYPE_KONKA_MIGU、TYPE_SONY
     * @return loginDeviceLogin 返回的字符串；获取设备标识失败时返回 GET_LICENSE_ERROR
     */
    public String deviceLogin(int authType)
    {
        // Dropping the cache means no DEVICE_LICENSE is written before this login.
        if(authType==TYPE_COMMON)
        {
            mLicense = null;
        }
        else if(authType==TYPE_KONKA)
        {
            if(mLicense == null || mLicense.length() == 0) {
                // The a_2 instance is destroyed right after one read, whether the result is empty
                // or not.
                a_2 a2 = new a_2(mContext);
                mLicense = a2.op();
                a2.destroy();
                if(mLicense == null || mLicense.length() == 0) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getCNTV4License failed");
                    return GET_LICENSE_ERROR;
                }
            }
        }
        else if(authType==TYPE_ROBOT)
        {
            if(mLicense == null || mLicense.length() == 0) {
                mLicense = a.a_2.aU(mContext);
                if(mLicense == null || mLicense.length() == 0) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getRobotId failed");
                    return GET_LICENSE_ERROR;
                }
            }
        }
        else if(authType==TYPE_KONKA_MIGU)
        {
            if(mLicense == null || mLicense.length() == 0) {
                a_2 a2 = new a_2(mContext);
                mLicense = a2.oq();
                a2.destroy();
                if(mLicense == null || mLicense.length() == 0) {
                    Log.e(LOG_TAG, "loginSDK sdkInit getCNTV5License failed");
                    return GET_LICENSE_ERROR;
                }
            }
        }
        else if(authType==TYPE_SONY)
        {
            if(mLicense == null || mLicense.length() == 0) {
                try {
                    // From API 28, the license is Build.MODEL plus Build.getSerial, with spaces
                    // removed and upper-cased: "Tv X" and "ab12" give "TVXAB12".
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String modelnameUsed = Build.MODEL;
                        if(modelnameUsed==null||modelnameUsed.length()==0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }
                        String serialnoUsed = Build.getSerial();
                        if(serialnoUsed==null||serialnoUsed.length()==0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }
                        mLicense = (modelnameUsed+serialnoUsed).replaceAll(" ","").toUpperCase();
                    }
                    else {
                        String modelname = startRunTime(SONY_MODELNAME);
                        if(modelname==null||modelname.length()==0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get modelname failed");
                            return GET_LICENSE_ERROR;
                        }
                        String serialno;
                        // Build.getSerial exists from API 26, so older devices read the serial
                        // through getprop instead.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            serialno = Build.getSerial();
                        }
                        else {
                            serialno = startRunTime(SONY_SERIALNO);
                        }
                        if(serialno==null||serialno.length()==0) {
                            Log.e(LOG_TAG, "loginSDK sdkInit sony get serialno failed");
                            return GET_LICENSE_ERROR;
                        }

                        String modelnameUsed = modelname.toUpperCase();
                        // Keeps the serial's last 7 characters, so "ABCDEFGHIJ" gives "DEFGHIJ". A
                        // shorter serial throws, and the catch below handles it.
                        String serialnoUsed = serialno.substring(serialno.length()-7,serialno.length());
                        Log.d(LOG_TAG, "modelnameUsed: "+modelnameUsed+", serialnoUsed: "+serialnoUsed);
                        String  sn = MD5.encrypt(modelnameUsed)+serialnoUsed;
                        Log.d(LOG_TAG, "sn: "+sn);
                        // When the digest text has at least five characters, the 12 kept
                        // characters are its last five followed by the 7 serial characters.
                        mLicense = sn.substring(sn.length()-SONY_SN_LENGTH,sn.length());
                        mLicense = mLicense+SONY_SN_SUFFIX;
                    }
                }
                catch (Exception e) {
                    Log.e(LOG_TAG, "loginSDK sdkInit sony get sn failed");
                    e.printStackTrace();
                    // Clearing the cache makes the next call retry the lookup.
                    mLicense = null;
                    return GET_LICENSE_ERROR;
                }
            }
        }
        else
        {
            mLicense = null;
        }
        // Only a non-empty license is written; every branch that reaches this point goes on to the
        // native login.
        if(mLicense!=null && mLicense.length()>0) {
            NativeApi.setData("DEVICE_LICENSE", mLicense);
        }
        return NativeApi.loginDeviceLogin();
    }

    /**
     * Runs cmd as a process and returns the first line of its standard output, or null if it
     * printed nothing. It waits for the process to exit before closing the streams.
     */
    private String startRunTime(String cmd) throws Exception{
        Log.d(LOG_TAG, "startRunTime cmd: "+cmd);
        Process process = Runtime.getRuntime().exec(cmd);
        InputStream inputStream = process.getInputStream();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String str = bufferedReader.readLine();
        if(str!=null) {
            Log.d(LOG_TAG, "startRunTime result: " + str);
        }
        else {
            str = null;
        }
        process.waitFor();
        inputStream.close();
        bufferedReader.close();
        process.destroy();
        return str;
    }
}
