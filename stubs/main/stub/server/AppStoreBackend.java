/*
 * Stand-in for the store's backend, www.appstore.example (see StubServer): registers devices and
 * sessions for the auth calls and serves the config from stubs/data/appstore.json, and one plain placeholder
 * image (stubs/data/placeholder.png) at every picture address under /img/. Each area of
 * the program adds the calls it makes in a route of its own below. Not part of the program.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AppStoreBackend {

    public static final String HOST = "www.appstore.example";

    /** What the backend keeps of a device: its id and the fields of its entry. */
    public static final class Device {
        public final String id;
        public final String uniqueStr;
        public final String channelType;
        public final String apkType;
        public String phone = "";

        Device(String id, String uniqueStr, String channelType, String apkType) {
            this.id = id;
            this.uniqueStr = uniqueStr;
            this.channelType = channelType;
            this.apkType = apkType;
        }
    }

    /** Devices by their unique string, and the session ids given out, each to one device. */
    public static final Map<String, Device> DEVICES = new ConcurrentHashMap<String, Device>();
    public static final Map<String, Device> SESSIONS = new ConcurrentHashMap<String, Device>();

    private static JSONObject data;

    private AppStoreBackend() {
    }

    public static synchronized JSONObject data() {
        if (data == null) {
            data = StubData.load("appstore.json");
        }
        return data;
    }

    /** The device of the request's session cookie, or null. */
    public static Device device(Request request) {
        String session = request.cookies.get("JSESSIONID");
        return session == null ? null : SESSIONS.get(session);
    }

    static void register() {
        StubServer.route(HOST, "/ott/auth/", AppStoreBackend::auth);
        StubServer.route(HOST, "/ott/config/", AppStoreBackend::config);
        StubServer.route(HOST, "/img/", request -> Reply.bytes("image/png", Files.readAllBytes(StubData.file("placeholder.png"))));
    }

    /** ott/auth/{uniqueStr}/{channelType}/{apkType} registers the device; ott/auth/enter-app records its entry. */
    private static Reply auth(Request request) {
        if (request.path.equals("/ott/auth/enter-app")) {
            Device device = device(request);
            if (device == null) {
                return Reply.status(401, "no session");
            }
            if (!request.param("phone").isEmpty()) {
                device.phone = request.param("phone");
            }
            JSONObject times = data().getJSONObject("updateTimes");
            JSONObject reply = new JSONObject();
            reply.put("ID", device.id);
            reply.put("phone", device.phone);
            reply.put("updatetimetv", times.getString("tv"));
            reply.put("updatetimephone", times.getString("phone"));
            reply.put("updatetimepad", times.getString("pad"));
            return Reply.json(reply);
        }
        String[] parts = request.segments("/ott/auth/");
        if (parts.length < 3 || parts[0].isEmpty()) {
            return Reply.status(400, "auth needs uniqueStr/channelType/apkType");
        }
        Device device = DEVICES.get(parts[0]);
        if (device == null) {
            device = new Device(String.valueOf(DEVICES.size() + 1), parts[0], parts[1], parts[2]);
            DEVICES.put(parts[0], device);
        }
        String session = request.cookies.get("JSESSIONID");
        if (session == null || SESSIONS.get(session) != device) {
            session = UUID.randomUUID().toString().replace("-", "");
            SESSIONS.put(session, device);
        }
        return Reply.json("{}").header("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
    }

    /** ott/config/home: the tabs for the apk type; ott/config/data: the sections of one entity. */
    private static Reply config(Request request) {
        JSONObject apk = data().getJSONObject("apkTypes").getJSONObject(request.param("apkType"));
        if (apk == null) {
            return Reply.status(404, "unknown apkType " + request.param("apkType"));
        }
        if (request.path.equals("/ott/config/home")) {
            return Reply.json(apk.getJSONArray("tabs"));
        }
        JSONArray sections = data().getJSONObject("entities").getJSONArray(request.param("entityId"));
        return Reply.json(sections == null ? new JSONArray() : sections);
    }
}
