/*
 * Holds the fixed values behind this build's startup configuration and packs a chosen subset into
 * a map that MainActivity reads.
 */
package com.jy.app.store.tv.xx_tb_3in1.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置项
 */
public class ChannelConfig {

    /** 占位符 */
    public static final String placeholderU = "";

    /** 占位符 */
    public static final String placeholderV = "";

    /** 占位符 */
    public static final String placeholderT = "";

    /** apk 类型 */
    public static final String apkType = "xx_tb_3in1";

    /** 渠道列表 */
    public static final String[] channelNames = new String[] { "MJ_BBK", "doMyBox", "WangSu", "Le", "XiaoMi", "HuanW", "DangBei", "Fun", "ShaFa", "Ali", "MJ_huawei", "coocaa"};

    /** placeholder */
    public static final String placeholderX = "";

    /** placeholder */
    public static final String placeholderY = "";

    /** placeholder */
    public static final String placeholderZ = "";

    /** isFree 的可选值 */
    public static final boolean[] freeFlags = new boolean[] { true, false };

    /**
     * Returns a fresh HashMap on each call with channel = channelNames[6] (the seventh name),
     * apkType = xx_tb_3in1 and isFree = freeFlags[1], which is false. The keys must match those
     * MainActivity reads.
     */
    public static Map<String, Object> getDefaultConfig() {
        Map<String, Object> config = new HashMap<>();
        config.put("channel", channelNames[6]);
        config.put("apkType", apkType);
        config.put("isFree", freeFlags[1]);

        return config;
    }

}
