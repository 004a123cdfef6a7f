/*
 * Stand-in for the store backend's pay calls (www.appstore.example/ott/pay/, /ott/user/info):
 * the price list from stubs/data/payment.json, orders kept as state, each order's QR code (a PNG
 * of the order's phone pay address), order status and the session's user. An order stays unpaid
 * unless a test's own call to markPaid pays it. Not part of the program.
 */
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class PaymentBackend {

    /** An order: who made it, what for, and when it was paid (0 while unpaid). */
    public static final class Order {
        public final String id;
        public final String code;
        public final AppStoreBackend.Device device;
        public final JSONObject product;
        public volatile long paidAt;

        Order(String id, AppStoreBackend.Device device, JSONObject product) {
            this.id = id;
            this.code = "MJ" + id;
            this.device = device;
            this.product = product;
        }
    }

    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<String, Order>();
    /** Payment logs by logsID: "0" when the order was made, as the app reports it after. */
    public static final Map<String, String> LOGS = new ConcurrentHashMap<String, String>();
    private static final String URL = "http://" + AppStoreBackend.HOST + "/";
    private static final AtomicInteger NEXT = new AtomicInteger(1000);
    private static JSONObject data;

    private PaymentBackend() {
    }

    static void register() {
        StubServer.route(AppStoreBackend.HOST, "/ott/pay/", PaymentBackend::pay);
        StubServer.route(AppStoreBackend.HOST, "/ott/user/info", PaymentBackend::user);
    }

    /** A test's own call: the order's buyer has paid it. */
    public static void markPaid(String orderId) {
        ORDERS.get(orderId).paidAt = System.currentTimeMillis();
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            data = StubData.load("payment.json");
        }
        return data;
    }

    private static JSONArray prices(String apkType) {
        JSONArray prices = data().getJSONObject("prices").getJSONArray(apkType);
        return prices == null ? new JSONArray() : prices;
    }

    private static Reply pay(Request request) throws Exception {
        String call = request.path.substring("/ott/pay/".length());
        if (call.equals("prices")) {
            JSONObject reply = new JSONObject();
            reply.put("result", prices(request.param("apkType")));
            return Reply.json(reply);
        }
        if (call.startsWith("qr/")) {
            Order order = ORDERS.get(call.substring(3).replace(".png", ""));
            return order == null ? Reply.status(404, "no such order") : Reply.bytes("image/png", qrPng(order));
        }
        if (call.equals("status")) {
            int paid = 0;
            for (String id : request.param("orderIds").split(",")) {
                Order order = ORDERS.get(id.trim());
                paid |= order != null && order.paidAt > 0 ? 1 : 0;
            }
            return Reply.json("{\"result\":" + paid + "}");
        }
        if (call.equals("info")) {
            return payInfo(ORDERS.get(request.param("orderId")), request.param("payType"));
        }
        AppStoreBackend.Device device = AppStoreBackend.device(request);
        if (device == null) {
            return Reply.json("{\"unlogined\":\"true\"}");
        }
        if (call.equals("order")) {
            return order(request, device);
        }
        if (call.equals("qrcode")) {
            Order order = ORDERS.get(request.param("orderId"));
            if (order == null || order.device != device) {
                return Reply.status(404, "no such order");
            }
            return Reply.json("{\"oneqr_code_url\":\"" + URL + "ott/pay/qr/" + order.id + ".png\"}");
        }
        if (call.equals("log") && LOGS.containsKey(request.param("logsId"))) {
            LOGS.put(request.param("logsId"), request.param("status"));
            return Reply.json("{\"code\":\"0000\"}");
        }
        return Reply.status(404, "no such call: " + request.path);
    }

    private static Reply order(Request request, AppStoreBackend.Device device) {
        JSONObject product = null;
        for (Object price : prices(request.param("apkType"))) {
            if (((JSONObject) price).getString("id").equals(request.param("productId"))) {
                product = (JSONObject) price;
            }
        }
        if (product == null) {
            return Reply.json("{\"code\":\"1001\",\"msg\":\"no such product\"}");
        }
        Order order = new Order(String.valueOf(NEXT.incrementAndGet()), device, product);
        ORDERS.put(order.id, order);
        LOGS.put("log" + order.id, "0");
        JSONObject reply = new JSONObject();
        reply.put("code", "0000");
        reply.put("orderId", order.id);
        reply.put("orderCode", order.code);
        reply.put("orderPrice", product.getString("price"));
        reply.put("productName", product.getString("setprice_apk_name"));
        reply.put("logsID", "log" + order.id);
        JSONObject channels = data().getJSONObject("channels");
        for (String channel : channels.keySet()) {
            if (request.param("channelType").contains(channel)) {
                reply.putAll(channels.getJSONObject(channel));
            }
        }
        return Reply.json(reply);
    }

    /** The wallet app's parameters for an order: WeChat's signed request, or Alipay's order string. */
    private static Reply payInfo(Order order, String payType) throws Exception {
        if (order == null) {
            return Reply.status(404, "no such order");
        }
        JSONObject wallets = data().getJSONObject("wallets");
        JSONObject reply = new JSONObject();
        if (payType.equals("wxPay")) {
            JSONObject wx = new JSONObject(true);
            wx.put("appid", wallets.getString("wxAppId"));
            wx.put("partnerid", wallets.getString("wxPartnerId"));
            wx.put("prepayid", "wx" + order.code);
            wx.put("packages", "Sign=WXPay");
            wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", md5(wx.values().toString()));
            reply.put("toWxpay", wx.toJSONString());
        } else {
            reply.put("aliPayInfo", "app_id=" + wallets.getString("aliAppId") + "&out_trade_no=" + order.code
                    + "&total_amount=" + order.product.getString("price") + "&subject=" + order.product.getString("setprice_apk_name"));
        }
        return Reply.json(reply);
    }

    /** The session's user: its code, its latest paid product, and when its VIP time (bought or redeemed) ends. */
    private static Reply user(Request request) {
        AppStoreBackend.Device device = AppStoreBackend.device(request);
        if (device == null) {
            return Reply.json("{\"unlogined\":\"true\"}");
        }
        JSONObject user = new JSONObject();
        user.put("uCode", String.format("MJ%06d", Integer.parseInt(device.id)));
        Order last = null;
        for (Order order : ORDERS.values()) {
            if (order.device == device && order.paidAt > 0 && (last == null || order.paidAt > last.paidAt)) {
                last = order;
            }
        }
        if (last != null) {
            user.put("pName", last.product.getString("setprice_apk_name"));
        }
        long end = PlayBackend.vipEnd(device);
        if (end > 0) {
            user.put("pEndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)));
        }
        return Reply.json(user);
    }

    private static byte[] qrPng(Order order) throws Exception {
        String text = URL + "ott/pay/scan?orderCode=" + order.code;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "PNG", png);
        return png.toByteArray();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
