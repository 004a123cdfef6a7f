/* Stand-in servers' reply: status, content type, headers and body (see StubServer). */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;

public final class Reply {
    int status = 200;
    String contentType = "application/json; charset=UTF-8";
    byte[] body = new byte[0];
    final Headers headers = new Headers();

    public static Reply json(Object value) {
        return text(value instanceof String ? (String) value : JSON.toJSONString(value));
    }

    public static Reply text(String text) {
        Reply reply = new Reply();
        reply.body = text.getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    public static Reply bytes(String contentType, byte[] body) {
        Reply reply = new Reply();
        reply.contentType = contentType;
        reply.body = body;
        return reply;
    }

    public static Reply status(int status, String message) {
        Reply reply = text(message);
        reply.status = status;
        reply.contentType = "text/plain; charset=UTF-8";
        return reply;
    }

    public Reply header(String name, String value) {
        headers.add(name, value);
        return this;
    }
}
