/* Stand-in servers' request: host, path, query and form parameters, cookies (see StubServer). */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {
    public final String host;
    public final String path;
    public final byte[] body;
    public final Map<String, String> params = new HashMap<String, String>();
    public final Map<String, String> cookies = new HashMap<String, String>();

    Request(HttpExchange exchange) throws IOException {
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        path = exchange.getRequestURI().getRawPath();
        body = readAll(exchange.getRequestBody());
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(text());
        }
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            for (String pair : cookieHeader.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** A parameter, or "" when it is missing. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The path's segments after the given prefix, split on '/'. */
    public String[] segments(String prefix) {
        String rest = path.substring(Math.min(prefix.length(), path.length()));
        return rest.isEmpty() ? new String[0] : rest.split("/");
    }

    private void parse(String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
