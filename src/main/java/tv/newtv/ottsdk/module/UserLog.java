/*
 * Forwards log entries to NativeApi.logUpload and ignores its status code.
 */
package tv.newtv.ottsdk.module;

import tv.newtv.ottsdk.common.NativeApi;

public class UserLog {

    public void logUpload(int logLevel, String logContent) {
        NativeApi.logUpload(logLevel,logContent);
    }
}
