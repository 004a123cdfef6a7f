/*
 * Stand-in for the HMS agent's sign-content builder (obfuscated names kept). Not part of the
 * program: the request's set fields but the signature, as name=value joined with '&' in name order.
 */
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.b.e.j;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

public class f {
    public static String a(j request) {
        Map<String, Object> fields = new TreeMap<String, Object>();
        try {
            for (Field field : j.class.getFields()) {
                Object value = field.get(request);
                if (value != null && !"sign".equals(field.getName())) {
                    fields.put(field.getName(), value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }
}
