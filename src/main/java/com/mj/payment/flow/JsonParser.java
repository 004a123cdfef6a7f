package com.mj.payment.flow;

import com.alibaba.fastjson.JSON;

/** Maps the backend's JSON replies to the program's objects. */
public class JsonParser {

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    /**
     * This is the same as fromJson under a second name.
     */
    public static <T> T parseObject(String json, Class<T> type) {
        return fromJson(json, type);
    }
}
