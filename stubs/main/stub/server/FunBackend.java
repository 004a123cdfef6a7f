/*
 * Stand-in for the Fun account and pay services (api.example, api.tvsdk.example, ja-tv.example,
 * legacy.example; see StubServer): keeps app keys, legacy device users, accounts, SMS codes and
 * orders, and answers from them and stubs/data/fun.json. SMS codes are printed, not sent. Orders
 * stay unpaid unless a test calls markPaid. Not part of the program.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class FunBackend {

    static final class Account {
        String id;
        String name;
        String password;
        String token = UUID.randomUUID().toString();
        final String gameLoginId;
        final String gamePwd = String.valueOf(100000 + RANDOM.nextInt(900000));

        Account(String id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
            gameLoginId = "g" + id;
        }
    }

    static final class Order {
        final String code;
        final String accountId;
        final String money;
        boolean paid;

        Order(String code, String accountId, String money) {
            this.code = code;
            this.accountId = accountId;
            this.money = money;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger IDS = new AtomicInteger(10000);
    private static final Map<String, String> KEYS = new ConcurrentHashMap<String, String>();
    /** Legacy users by MAC: {user_id, token}. */
    private static final Map<String, String[]> LEGACY = new ConcurrentHashMap<String, String[]>();
    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<String, Order>();
    private static JSONObject data;

    private FunBackend() {
    }

    static void register() {
        StubServer.route("api.tvsdk.example", "/app/v1/", FunBackend::serve);
        StubServer.route("api.example", "/app/v1/", FunBackend::serve);
        StubServer.route("api.example", "/api/gateway/getGateway", FunBackend::gateways);
        StubServer.route("api.example", "/img/fun/", request -> Reply.bytes("image/png", Files.readAllBytes(StubData.file("placeholder.png"))));
        StubServer.route("ja-tv.example", "/app/v1/sdk/pay/status", FunBackend::status);
        StubServer.route("legacy.example", "/api/account/login", FunBackend::legacyLogin);
    }

    /** The last SMS code sent to the phone (what its owner would read). */
    public static String codeFor(String phone) {
        return CODES.get(phone);
    }

    /** Marks the order of the app's order code paid; only a test calls this. */
    public static void markPaid(String appOrderCode) {
        ORDERS.get(appOrderCode).paid = true;
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            data = StubData.load("fun.json");
        }
        return data;
    }

    private static Reply legacyLogin(Request request) {
        String[] user = LEGACY.computeIfAbsent(request.param("hardware_code"),
                mac -> new String[] {String.valueOf(IDS.incrementAndGet()), UUID.randomUUID().toString()});
        JSONObject reply = new JSONObject();
        reply.put("code", 200);
        reply.put("user_name", request.param("hardware_code"));
        reply.put("user_id", user[0]);
        reply.put("token", user[1]);
        return Reply.json(reply);
    }

    /** The signed calls: the body's "sign" is the call's JSON, encrypted with the app's key; so is the answer. */
    private static Reply serve(Request request) throws Exception {
        if (request.path.equals("/app/v1/key")) {
            String key = KEYS.computeIfAbsent(request.param("appPkgName"), pkg -> UUID.randomUUID().toString());
            return Reply.text(crypt(Cipher.ENCRYPT_MODE, answer(200, key), data().getString("transportKey")));
        }
        JSONObject body = JSON.parseObject(request.text());
        String key = KEYS.get(body.getString("appPkgName"));
        if (key == null) {
            return Reply.status(403, "no key for this app");
        }
        JSONObject call = JSON.parseObject(crypt(Cipher.DECRYPT_MODE, body.getString("sign"), key));
        return Reply.text(crypt(Cipher.ENCRYPT_MODE, answer(request.path, call, key), key));
    }

    private static String answer(String path, JSONObject call, String key) throws Exception {
        String name = call.getString("accountName");
        switch (path) {
            case "/app/v1/phone/registered":
                return answer(ACCOUNTS.containsKey(name) ? 439 : 200, null);
            case "/app/v1/phone/funcode":
                String phone = call.getString("phone");
                if (!md5(phone + call.getString("account") + call.getString("random") + key).equals(call.getString("sign"))) {
                    return answer(1002, null);
                }
                return sendCode(phone);
            case "/app/v1/phone/sendcode":
                return sendCode(call.getString("phone"));
            case "/app/v1/phone/register":
                if (!checkCode(name, call)) {
                    return answer(1301, null);
                }
                if (ACCOUNTS.containsKey(name)) {
                    return answer(1402, null);
                }
                return account(put(new Account(String.valueOf(IDS.incrementAndGet()), name, password(call))));
            case "/app/v1/mac/register":
                String id = call.getString("accountId") == null ? String.valueOf(IDS.incrementAndGet()) : call.getString("accountId");
                return account(ACCOUNTS.computeIfAbsent(name, mac -> new Account(id, mac, null)));
            case "/app/v1/phone/resetpwd":
                Account user = ACCOUNTS.get(name);
                if (user == null) {
                    return answer(1403, null);
                }
                if (!checkCode(name, call)) {
                    return answer(1301, null);
                }
                user.password = password(call);
                user.token = UUID.randomUUID().toString();
                return account(user);
            case "/app/v1/mac/transfer/phone":
                Account visitor = ACCOUNTS.get(call.getString("mac"));
                if (visitor == null) {
                    return answer(1403, null);
                }
                if (!checkCode(name, call)) {
                    return answer(1301, null);
                }
                if (ACCOUNTS.containsKey(name)) {
                    return answer(1402, null);
                }
                ACCOUNTS.remove(visitor.name);
                visitor.name = name;
                visitor.password = password(call);
                return account(put(visitor));
            case "/app/v1/account/login":
                return login(call);
            case "/app/v1/pay/order":
                return order(call);
            default:
                return answer(404, null);
        }
    }

    /** Password (type 3), device (type 1: the MAC's account and the token of its legacy user) or token login. */
    private static String login(JSONObject call) {
        Account account = ACCOUNTS.get(call.getString("accountName"));
        if (call.containsKey("password")) {
            if (account == null || account.password == null) {
                return answer(1403, null);
            }
            return account.password.equals(password(call)) ? account(account) : answer(1304, null);
        }
        if (account == null) {
            return answer(439, null);
        }
        String[] legacy = LEGACY.get(call.getString("mac"));
        boolean deviceToken = legacy != null && account.name.equals(call.getString("mac")) && legacy[1].equals(call.getString("token"));
        return deviceToken || account.token.equals(call.getString("token")) ? account(account) : answer(428, null);
    }

    private static String order(JSONObject call) {
        Account account = accountById(call.getString("account_id"));
        if (account == null) {
            return answer(1403, null);
        }
        String appOrderCode = call.getString("appOrderCode");
        Order old = ORDERS.get(appOrderCode);
        if (old != null && old.paid) {
            return answer(605, null);
        }
        Order order = new Order("F" + IDS.incrementAndGet(), account.id, call.getString("payMoney"));
        ORDERS.put(appOrderCode, order);
        JSONObject reply = new JSONObject();
        reply.put("order_code", order.code);
        reply.put("pay_url", data().getString("payUrl") + order.code + "?gateway=" + call.getString("payGatewayId")
                + "&money=" + order.money);
        return answer(200, reply);
    }

    private static Reply gateways(Request request) {
        Account account = accountById(request.param("account_id"));
        if (account == null || !account.token.equals(request.param("token"))) {
            return Reply.json(answer(428, null));
        }
        return Reply.json(answer(200, data().getJSONArray("gateways")));
    }

    private static Reply status(Request request) throws Exception {
        JSONObject body = JSON.parseObject(request.text());
        String key = KEYS.get(body.getString("appPkgName"));
        JSONObject call = JSON.parseObject(crypt(Cipher.DECRYPT_MODE, body.getString("sign"), key));
        Order order = ORDERS.get(call.getString("appOrderCode"));
        if (order == null) {
            return Reply.json(answer(603, null));
        }
        JSONObject state = new JSONObject();
        state.put("status", order.paid ? "success" : "waiting");
        return Reply.json(answer(200, crypt(Cipher.ENCRYPT_MODE, state.toJSONString(), key)));
    }

    private static String sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return answer(1001, null);
        }
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(phone, code);
        System.out.println("[sms] " + phone + ": " + code);
        return answer(200, null);
    }

    private static boolean checkCode(String phone, JSONObject call) {
        return phone != null && phone.matches("1\\d{10}") && CODES.remove(phone, call.getString("code"));
    }

    private static String password(JSONObject call) {
        return new String(Base64.getMimeDecoder().decode(call.getString("password")), StandardCharsets.UTF_8);
    }

    private static Account put(Account account) {
        ACCOUNTS.put(account.name, account);
        return account;
    }

    private static Account accountById(String id) {
        for (Account account : ACCOUNTS.values()) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    private static String account(Account account) {
        JSONObject reply = new JSONObject();
        reply.put("accountName", account.name);
        reply.put("accountId", account.id);
        reply.put("token", account.token);
        reply.put("gameLoginId", account.gameLoginId);
        reply.put("gamePwd", account.gamePwd);
        return answer(200, reply);
    }

    private static String answer(int code, Object value) {
        JSONObject reply = new JSONObject();
        reply.put("retCode", code);
        reply.put("retMsg", code == 200 ? "ok" : data().getJSONObject("messages").getString(String.valueOf(code)));
        reply.put("data", value);
        return reply.toJSONString();
    }

    private static String crypt(int mode, String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
