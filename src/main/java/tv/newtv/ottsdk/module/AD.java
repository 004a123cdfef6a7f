/*
 * Advertising wrapper around the native ad calls. Map parameters are flattened by
 * utils.mapToHttpQuery and passed on as strings. Failures are not thrown here: the lookups return
 * null and report returns the raw native status.
 */
package tv.newtv.ottsdk.module;

import java.util.Map;

import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;

public class AD {
    public StringBuffer getAD(Map<String, String> params) {
        StringBuffer result = null;
        StringBuffer url = utils.mapToHttpQuery(params);
        TransferData response = new TransferData();
        // Both a nonzero status and a null result yield null, so the caller cannot tell them
        // apart.
        if(NativeApi.adGetAD(url.toString(), response) == 0)
        {
            if(response.getResult() != null)
            {
                result = new StringBuffer();
                result.append(response.getResult());
            }
        }
        return result;
    }

    public int report(Map<String, String> params) {
        StringBuffer url = utils.mapToHttpQuery(params);
        return NativeApi.adReport(url.toString());
    }

    public int enablePreloadHotAd(String adName) {
        return NativeApi.adEnablePreloadHotAd(adName);
    }

    /**
     * Follows the same null-on-failure rule as getAD, but the file name is passed through
     * unflattened.
     */
    public StringBuffer getLocalAd(String filename) {
        StringBuffer result = null;
        TransferData response = new TransferData();
        if(NativeApi.adGetLocalAd(filename, response) == 0)
        {
            if(response.getResult() != null)
            {
                result = new StringBuffer();
                result.append(response.getResult());
            }
        }
        return result;
    }
}
