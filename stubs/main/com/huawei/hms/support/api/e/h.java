/*
 * Stand-in for the HMS pay SDK's pay result (obfuscated name kept). Not part of the program: the
 * stand-in pays nothing, so none is ever made.
 */
package com.huawei.hms.support.api.e;

public class h {
}
