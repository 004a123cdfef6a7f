/*
 * Stand-in for the WeChat SDK's API object (obfuscated name kept). There is no WeChat client on
 * this device, so it reports none installed and sends no pay request: nothing gets paid.
 */
package com.c.a.a.i;

public class a_2 {

    /** Is the WeChat client installed? */
    public boolean nH() {
        return false;
    }

    /** Does the installed client support pay? */
    public boolean nI() {
        return false;
    }

    /** Registers the app id. */
    public boolean cv(String appId) {
        return true;
    }

    /** Sends a pay request to the client: none is installed, so it is not sent. */
    public boolean a(com.c.a.a.h.a_2 request) {
        return false;
    }
}
