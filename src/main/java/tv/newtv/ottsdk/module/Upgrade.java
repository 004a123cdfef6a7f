/*
 * Fetches upgrade information from the native layer for an app or ROM upgrade. It throws
 * NTException on a nonzero status and returns null when no result is given.
 */
package tv.newtv.ottsdk.module;

import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;

public class Upgrade {
    private static final String TAG = "newtvsdk";

    /**
     * Values for the upgradeType argument of getUpgradeInfo.
     */
    public static final int APP_UPGRADE = 0;
    public static final int ROM_UPGRADE = 1;

    /**
     * Values for the macType argument, which is forwarded as the native param1.
     */
    public static final int MAC_TYPE_WLAN = 1;
    public static final int MAC_TYPE_ETH = 2;
    public static final int MAC_TYPE_BLUETOOTH = 3;

    public StringBuffer getUpgradeInfo(int upgradeType,int macVendorId, int macType)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        int retCode = NativeApi.upgradeGetInfo(upgradeType,macVendorId,macType,response);
        if(retCode != 0) {
            throw new NTException(retCode,"getAppUpgradeInfo failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }
}
