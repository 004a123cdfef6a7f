/*
 * Wraps the native payment calls: scanPay, paPay and its activation, refunds, order queries and
 * order flow. Each method passes its map or order id unchanged to NativeApi with a fresh
 * TransferData. It throws NTException on any nonzero status and otherwise copies the result into a
 * new StringBuffer, returning null when no result is given.
 */
package tv.newtv.ottsdk.module;

import java.util.Map;

import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;

public class Pay {

    /**
     * scanPayType is forwarded together with the map, with no range check on this side.
     */
    public StringBuffer scanPay(int scanPayType, Map<String, String> params)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        int retCode = NativeApi.payScanPay(scanPayType,params,response);
        // The message repeats the status, so a status of 3 gives "scanPay failed with 3".
        if(retCode != 0) {
            throw new NTException(retCode,"scanPay failed with "+retCode);
        }
        // A zero status with no result is not treated as an error; the caller simply gets null.
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    public StringBuffer paPay(Map<String,String> params)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // The map is handed over as a Java Map, not flattened into a query string the way the AD
        // and search parameters are.
        int retCode = NativeApi.payPaPay(params,response);
        if(retCode != 0) {
            throw new NTException(retCode,"paPay failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    public StringBuffer paPayActive(Map<String, String> params)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // Uses the same map convention as paPay, with the same throw-or-copy handling.
        int retCode = NativeApi.payPaPayActive(params,response);
        if(retCode != 0) {
            throw new NTException(retCode,"paPayActive failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    public StringBuffer unifyRefund(Map<String, String> params)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // A refund failure shows up only as NTException, and nothing is retried here.
        int retCode = NativeApi.payUnifyRefund(params,response);
        if(retCode != 0) {
            throw new NTException(retCode,"unifyRefund failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    public StringBuffer queryPaPayOrder(String businessOrderId)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // Unlike the other payment calls, this lookup takes a single business order id string
        // instead of a map.
        int retCode = NativeApi.payQueryPaPayOrder(businessOrderId,response);
        if(retCode != 0) {
            throw new NTException(retCode,"queryPaPayOrder failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    public StringBuffer queryOrder(Map<String, String> params)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // queryOrder and getOrderFlow follow the same map convention as paPay.
        int retCode = NativeApi.payQueryOrder(params,response);
        if(retCode != 0) {
            throw new NTException(retCode,"queryOrder failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    public StringBuffer getOrderFlow(Map<String, String> params)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        int retCode = NativeApi.payGetOrderFlow(params,response);
        if(retCode != 0) {
            throw new NTException(retCode,"getOrderFlow failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }
}
