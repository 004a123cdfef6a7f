/*
 * Stand-in for the WangSu pay SDK's result callback (obfuscated names kept). Not part of the
 * program: g reports a failure (code, message), bx a success.
 */
package com.pridelix.wspay;

public interface e {
    void g(int code, String message);

    void bx(String result);
}
