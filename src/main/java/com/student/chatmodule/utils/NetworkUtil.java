package com.student.chatmodule.utils;

import com.student.chatmodule.core.RuntimeInfomation;

import java.net.InetAddress;

public class NetworkUtil {

    /** Whether the network is up: the UM server's host answers within 3 seconds. */
    public static boolean pingBaidu() {
        try {
            // Both the name lookup and isReachable block, so keep this off the main thread. Any
            // failure counts as unreachable.
            return InetAddress.getByName(RuntimeInfomation.UM_DOMAIN).isReachable(3000);
        } catch (Exception e) {
            return false;
        }
    }
}
