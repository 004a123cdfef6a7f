/*
 * Stand-in for the HMS agent's pay result handler (obfuscated name kept). Not part of the program.
 */
package com.huawei.android.hms.agent.pay.a;

public interface d {
    void d(int retCode, Object payResultInfo);
}
