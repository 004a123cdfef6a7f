/*
 * Stand-in for the store backend's playback, redeem and dictionary calls (www.appstore.example
 * /ott/play/, /ott/exchange, /ott/dictionary). A device's VIP time comes from its paid orders
 * (PaymentBackend) and the cards it redeemed here; the free videos and the dictionary are in
 * stubs/data/play.json. No card is valid unless a test's own call adds it. Every video's address
 * serves a short WAV tone made here.
 * Not part of the program.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class PlayBackend {

    /** A redeemed card: by which device, when, for how many days. */
    public static final class Redeem {
        final AppStoreBackend.Device device;
        final long at;
        final int days;

        Redeem(AppStoreBackend.Device device, long at, int days) {
            this.device = device;
            this.at = at;
            this.days = days;
        }
    }

    /** Redeemed cards by code: a card in here is used. */
    public static final Map<String, Redeem> REDEEMED = new ConcurrentHashMap<String, Redeem>();
    /** The cards that can be redeemed, by code: password and days. */
    private static final Map<String, JSONObject> CARDS = new ConcurrentHashMap<String, JSONObject>();
    /** The play records the app uploaded. */
    public static final List<Map<String, String>> RECORDS = new CopyOnWriteArrayList<Map<String, String>>();
    private static JSONObject data;
    private static byte[] media;

    private PlayBackend() {
    }

    /** A test's own call: a card that can be redeemed once for its days. */
    public static void addCard(String code, String password, int days) {
        CARDS.put(code, new JSONObject().fluentPut("password", password).fluentPut("days", days));
    }

    static void register() {
        StubServer.route(AppStoreBackend.HOST, "/ott/play/", PlayBackend::play);
        StubServer.route(AppStoreBackend.HOST, "/ott/exchange", PlayBackend::exchange);
        StubServer.route(AppStoreBackend.HOST, "/ott/dictionary", request -> {
            JSONArray items = data().getJSONObject("dictionary").getJSONArray(request.param("key"));
            return Reply.json(new JSONObject().fluentPut("result", items == null ? new JSONArray() : items));
        });
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            data = StubData.load("play.json");
        }
        return data;
    }

    /**
     * When the device's VIP time ends (0 if it never had any): each paid order and each redeemed
     * card adds its days from its own time or from the end so far, whichever is later.
     */
    public static long vipEnd(AppStoreBackend.Device device) {
        List<long[]> grants = new ArrayList<long[]>();
        for (PaymentBackend.Order order : PaymentBackend.ORDERS.values()) {
            if (order.device == device && order.paidAt > 0) {
                grants.add(new long[] {order.paidAt, Long.parseLong(order.product.getString("deadline"))});
            }
        }
        for (Redeem redeem : REDEEMED.values()) {
            if (redeem.device == device) {
                grants.add(new long[] {redeem.at, redeem.days});
            }
        }
        grants.sort(Comparator.comparingLong(grant -> grant[0]));
        long end = 0;
        for (long[] grant : grants) {
            end = Math.max(end, grant[0]) + TimeUnit.DAYS.toMillis(grant[1]);
        }
        return end;
    }

    /** authority, video, path and record need the session; media/{id}.wav is the video itself. */
    private static Reply play(Request request) {
        String call = request.path.substring("/ott/play/".length());
        if (call.startsWith("media/")) {
            return Reply.bytes("audio/wav", media());
        }
        AppStoreBackend.Device device = AppStoreBackend.device(request);
        if (device == null) {
            return Reply.json("{\"unlogined\":\"true\"}");
        }
        long left = vipEnd(device) - System.currentTimeMillis();
        if (call.equals("authority")) {
            return Reply.json(new JSONObject().fluentPut("result", String.valueOf(left > 0))
                    .fluentPut("days", left > 0 ? (left + TimeUnit.DAYS.toMillis(1) - 1) / TimeUnit.DAYS.toMillis(1) : 0));
        }
        if (call.equals("record")) {
            RECORDS.add(new HashMap<String, String>(request.params));
            return Reply.json("{\"result\":\"true\"}");
        }
        String videoId = request.param("videoId");
        if (left <= 0 && !data().getJSONArray("freeVideos").contains(videoId)) {
            return Reply.json("{\"result\":\"false\"}");
        }
        String url = "http://" + AppStoreBackend.HOST + "/ott/play/media/" + videoId + ".wav";
        if (call.equals("video")) {
            return Reply.json(new JSONObject().fluentPut("qcloud_video_url_01", url));
        }
        if (call.equals("path")) {
            return Reply.json(new JSONObject().fluentPut("videos", new String[] {url}));
        }
        return Reply.status(404, "no such call: " + request.path);
    }

    /** Redeems an added card once: its days go to the session's device. */
    private static synchronized Reply exchange(Request request) {
        AppStoreBackend.Device device = AppStoreBackend.device(request);
        if (device == null) {
            return error("1003", "请先登录");
        }
        String code = request.param("code");
        String password = request.param("password");
        if (code.isEmpty() || password.isEmpty()) {
            return error("1000", "兑换码或密码为空");
        }
        JSONObject card = CARDS.get(code);
        if (card == null || !card.getString("password").equals(password)) {
            return error("1001", "兑换码或密码错误");
        }
        if (REDEEMED.containsKey(code)) {
            return error("1002", "该兑换码已被使用");
        }
        REDEEMED.put(code, new Redeem(device, System.currentTimeMillis(), card.getIntValue("days")));
        return Reply.json(new JSONObject().fluentPut("errorCode", "0000")
                .fluentPut("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(vipEnd(device)))));
    }

    private static Reply error(String code, String message) {
        return Reply.json(new JSONObject().fluentPut("errorCode", code).fluentPut("errorMsg", message));
    }

    /** A 440 Hz tone, 8 kHz 8-bit mono WAV, as long as play.json's mediaSeconds. */
    private static synchronized byte[] media() {
        if (media == null) {
            int rate = 8000;
            int samples = rate * data().getIntValue("mediaSeconds");
            ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate)
                    .putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
            for (int i = 0; i < samples; i++) {
                wav.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / rate)));
            }
            media = wav.array();
        }
        return media;
    }
}
