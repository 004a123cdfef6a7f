/*
 * Wraps the native EPG content calls: system resources, panels, pages, category trees and
 * contents, details, sub-contents, recommendations and search. Each method creates a fresh
 * TransferData, calls one NativeApi method, and throws NTException carrying any nonzero status.
 * Otherwise it copies the result string into a new StringBuffer. A zero status with a null result
 * returns null instead of throwing, so callers must check for null. Arguments reach native code as
 * given, except in getSearch, which flattens a map first.
 */
package tv.newtv.ottsdk.module;

import java.util.Map;

import tv.newtv.ottsdk.common.NTException;
import tv.newtv.ottsdk.common.NativeApi;
import tv.newtv.ottsdk.common.TransferData;
import tv.newtv.ottsdk.common.utils;

public class CmsEpg {
    private static final String TAG = "newtvsdk";

    //获取系统资源列表
    public StringBuffer getSystemResource(String version,String panelid)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        int retCode = NativeApi.epgGetSystemResource(version,panelid,response);
        // The status is checked before the result is read, so a failed call never returns data.
        // The message embeds the same code: a status of -1 gives "getSystemResource failed with
        // -1".
        if(retCode != 0) {
            throw new NTException(retCode,"getSystemResource failed with "+retCode);
        }
        // Null here means the native call reported success without filling a result, and the
        // method then returns null.
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取面板列表
    public StringBuffer getPanelList()
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // Only the response holder is passed; after the call, the same throw-or-copy steps follow.
        int retCode = NativeApi.epgGetPanelList(response);
        if(retCode != 0) {
            throw new NTException(retCode,"getPanelList failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取面板内容
    public StringBuffer getPageInfo(String panelid)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // The panelid argument fills the native pageid parameter.
        int retCode = NativeApi.epgGetPageInfo(panelid,response);
        if(retCode != 0) {
            throw new NTException(retCode,"getPageInfo failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取栏目树
    public StringBuffer getCategoryTree(String categoryid)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // categoryid is forwarded as given, with no null or empty check on the Java side.
        int retCode = NativeApi.epgGetCategoryTree(categoryid,response);
        if(retCode != 0) {
            throw new NTException(retCode,"getCategoryTree failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取栏目内容
    public StringBuffer getCategoryContent(String itemjson)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // itemjson is passed straight through; this layer does not parse or validate it.
        int retCode = NativeApi.epgGetCategoryContent(itemjson,response);
        if(retCode != 0) {
            throw new NTException(retCode,"getCategoryContent failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取角标列表
    public StringBuffer getCornerList()
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // Like getPanelList, this call takes no arguments beyond the response holder.
        int retCode = NativeApi.epgGetCornerList(response);
        if(retCode != 0) {
            throw new NTException(retCode,"getCornerList failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取详情
    public StringBuffer getContentDetail(String contentid)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // The contentid argument fills the native itemjson parameter, the same slot
        // getCategoryContent uses.
        int retCode = NativeApi.epgGetContentDetail(contentid,response);
        if(retCode != 0) {
            throw new NTException(retCode,"getContentDetail failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取子内容列表
    public StringBuffer getDetailSubContent(String contentid,String contentuuid)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // Both identifiers are passed in the given order, and neither is checked here.
        int retCode = NativeApi.epgGetDetailSubContent(contentid,contentuuid,response);
        if(retCode != 0) {
            throw new NTException(retCode,"getDetailSubContent failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取语音搜索结果
    public StringBuffer getAppListBySpeech()
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // Like getPanelList and getCornerList, this call passes only the response holder.
        int retCode = NativeApi.epgGetAppListBySpeech(response);
        if(retCode != 0) {
            throw new NTException(retCode,"getAppListBySpeech failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取相关推荐
    public StringBuffer getAlternateList(String contentuuid)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // contentuuid is forwarded as given; an empty result still returns null rather than
        // throwing.
        int retCode = NativeApi.epgGetAlternateList(contentuuid,response);
        if(retCode != 0) {
            throw new NTException(retCode,"getAlternateList failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //获取搜索结果分类
    public StringBuffer getFilterKeywords(String queryjson)
            throws NTException {
        StringBuffer result = null;
        TransferData response = new TransferData();
        // The queryjson argument fills the native contentuuid parameter.
        int retCode = NativeApi.epgGetFilterKeywords(queryjson,response);
        if(retCode != 0) {
            throw new NTException(retCode,"getFilterKeywords failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }

    //搜索
    public StringBuffer getSearch(Map<String, String> params, int pagenow, int pageSize)
            throws NTException {
        StringBuffer result = null;
        // The map is flattened by utils.mapToHttpQuery, so the text sent as queryjson looks like
        // "&keyword=abc", not JSON. A null or empty map sends an empty string.
        StringBuffer queryjson = utils.mapToHttpQuery(params);
        TransferData response = new TransferData();
        // pagenow and pageSize reach native code unvalidated, so zero or negative values are left
        // to it.
        int retCode = NativeApi.epgGetSearch(queryjson.toString(), pagenow, pageSize, response);
        if(retCode != 0) {
            throw new NTException(retCode,"getSearch failed with "+retCode);
        }
        if(response.getResult() != null)
        {
            result = new StringBuffer();
            result.append(response.getResult());
        }
        return result;
    }
}
