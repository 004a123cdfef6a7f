package com.lenovo.stv.payment.core;

import java.util.Map;

public final class UrlBuilder {

    private UrlBuilder() {
    }

    /** The parameters as a query: key=value joined by '&', values left as they are. */
    public static String buildUrl(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        // Follows the map's iteration order. Nulls are skipped but empty values kept, as in
        // "a=&b=1".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return query.toString();
    }
}
