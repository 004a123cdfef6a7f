/*
 * Static helpers: creating a directory tree with logging, and flattening a string map into
 * ampersand-joined key=value text for native calls.
 */
package tv.newtv.ottsdk.common;

import android.util.Log;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class utils {

    private final static String TAG = "newtvsdk_utils";

    /**
     * Returns true only if mkdirs created it; any existing path, file or directory, gives false.
     */
    public static boolean createDir(String destDirName) {
        File dir = new File(destDirName);
        if (dir.exists()) {
            Log.d(TAG,"创建目录" + destDirName + "失败，目标目录已经存在");
            return false;
        }
        // The added separator only changes the logged text, because dir was built from the
        // original name.
        if (!destDirName.endsWith(File.separator)) {
            destDirName =  destDirName + File.separator;
        }
        if (dir.mkdirs()) {
            Log.d(TAG,"创建目录" + destDirName + "成功！");
            return true;
        } else {
            Log.d(TAG,"创建目录" + destDirName + "失败！");
            return false;
        }
    }

    /**
     * Each pair gets a leading ampersand, in map iteration order, so {a=1, b=2} gives "&a=1&b=2".
     * Null or empty keys are skipped, and a null or empty map gives an empty buffer.
     */
    public static StringBuffer mapToHttpQuery(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        if(params != null && params.size() > 0)
        {
            Set<Map.Entry<String, String>> entrys = params.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String name = entry.getKey();
                String value = entry.getValue();
                if(name!= null &&  name.length() > 0) {
                    sb.append("&"+name+"="+value);
                }
            }
        }
        return sb;
    }

}
