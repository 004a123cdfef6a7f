/*
 * Looks for the hardware address of the first non-loopback interface that has both a MAC and an
 * IPv4 address, and formats it as colon-separated lowercase hex.
 */
package com.student.chatmodule.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IpAdressUtils {

    /** The MAC address of the interface that holds the local IPv4 address, or Android's "unknown" one. */
    public static String getLocalMacAddressFromIp(Context context) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = face.getHardwareAddress();
                // Interfaces with no hardware address cannot give a MAC and are skipped.
                if (face.isLoopback() || mac == null || mac.length == 0) continue;
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        StringBuilder text = new StringBuilder();
                        for (byte b : mac) {
                            // Colons go between bytes and not before the first, so six bytes give
                            // 17 characters.
                            text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b));
                        }
                        return text.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when no interface qualifies or when enumeration throws.
        return "02:00:00:00:00:00";
    }
}
