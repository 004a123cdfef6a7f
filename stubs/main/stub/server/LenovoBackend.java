/*
 * Stand-in for the TV account, real-name and billing services that the TV pay SDK calls
 * (api.tvpay.example, api.tvservice.example, bss-dev.auth.example, billing.payservice.example):
 * keeps accounts, sent register codes, scan logins and verified identities, and answers from them
 * and from stubs/data/lenovo.json. Orders are taken and stay unpaid. Not part of the program.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class LenovoBackend {

    static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<String, String>();
    static final Map<String, String> ACCOUNT_IDS = new ConcurrentHashMap<String, String>();
    static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
    /** Device serial to the account that confirmed its QR code on the phone. */
    static final Map<String, String> SCANS = new ConcurrentHashMap<String, String>();
    static final Map<String, String> IDENTITIES = new ConcurrentHashMap<String, String>();
    private static Random codes;
    private static JSONObject data;

    private LenovoBackend() {
    }

    /** The register code last sent to the account, or null. */
    public static String sentCode(String account) {
        return CODES.get(account);
    }

    static void register() {
        data = StubData.load("lenovo.json");
        codes = new Random(data.getLongValue("codeSeed"));
        for (String account : data.getJSONObject("accounts").keySet()) {
            addAccount(account, data.getJSONObject("accounts").getString(account));
        }
        StubServer.route("api.tvpay.example", "/lid/qrcode/mobile/login.html", LenovoBackend::scanPage);
        StubServer.route("api.tvpay.example", "/lid/lidcloud/checkeScanLoginStatus", LenovoBackend::scanStatus);
        StubServer.route("api.tvpay.example", "/lid/lidcloud/sendRegCode", LenovoBackend::sendCode);
        StubServer.route("api.tvpay.example", "/lid/lidcloud/registerWithPswCode", LenovoBackend::registerAccount);
        StubServer.route("api.tvservice.example", "/account/loginByPsw", LenovoBackend::login);
        StubServer.route("bss-dev.auth.example", "/lid/realIdentity", LenovoBackend::realIdentity);
        StubServer.route("billing.payservice.example", "/pay/createOrder", LenovoBackend::createOrder);
    }

    private static void addAccount(String account, String password) {
        ACCOUNTS.put(account, password);
        ACCOUNT_IDS.put(account, String.valueOf(10000 + ACCOUNT_IDS.size()));
    }

    private static JSONObject answer(int code, String status, String message) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("status", status);
        reply.put("message", message);
        return reply;
    }

    /** A login reply with a new session for the account. */
    private static Reply loggedIn(String account) {
        JSONObject session = new JSONObject();
        session.put("sessionId", UUID.randomUUID().toString().replace("-", ""));
        session.put("userName", account);
        JSONObject info = new JSONObject();
        info.put("id", ACCOUNT_IDS.get(account));
        JSONObject body = new JSONObject();
        body.put("session", session);
        body.put("info", info);
        JSONObject reply = answer(200, "success", "ok");
        reply.put("data", body);
        return Reply.json(reply);
    }

    /** The page the phone opens from the QR code; signing in there confirms the TV's login. */
    private static Reply scanPage(Request request) {
        String account = request.param("account");
        if (account.isEmpty()) {
            return Reply.bytes("text/html; charset=UTF-8", ("<form>sn " + request.param("sn")
                    + ": <input name=account><input name=password type=password></form>").getBytes(StandardCharsets.UTF_8));
        }
        if (!request.param("password").equals(ACCOUNTS.get(account))) {
            return Reply.status(403, "wrong account or password");
        }
        SCANS.put(request.param("sn"), account);
        return Reply.text("logged in");
    }

    private static Reply scanStatus(Request request) {
        String account = SCANS.remove(request.param("sn"));
        return account == null ? Reply.json(answer(202, "waiting", "not scanned yet")) : loggedIn(account);
    }

    private static Reply sendCode(Request request) {
        String account = request.param("account");
        if (account.isEmpty() || ACCOUNTS.containsKey(account)) {
            return Reply.json(answer(400, "fail", account.isEmpty() ? "no account" : "account already registered"));
        }
        String code = String.format("%0" + data.getIntValue("codeDigits") + "d",
                codes.nextInt((int) Math.pow(10, data.getIntValue("codeDigits"))));
        CODES.put(account, code);
        StubServer.log("register code for " + account + ": " + code);
        return Reply.json(answer(200, "success", "code sent"));
    }

    private static Reply registerAccount(Request request) {
        String account = request.param("account");
        String code = CODES.get(account);
        if (code == null || !code.equals(request.param("checkCode"))) {
            return Reply.json(answer(400, "fail", "wrong check code"));
        }
        CODES.remove(account);
        addAccount(account, request.param("password"));
        return loggedIn(account);
    }

    private static Reply login(Request request) {
        String password = ACCOUNTS.get(request.param("account"));
        if (password == null || !password.equals(request.param("password"))) {
            return Reply.json(answer(401, "fail", "wrong account or password"));
        }
        return loggedIn(request.param("account"));
    }

    /** An 18-digit ID number passes when its check digit is right and no other name used it. */
    private static Reply realIdentity(Request request) {
        String id = request.param("idCardNum").toUpperCase();
        String name = request.param("realName");
        JSONObject reply = new JSONObject();
        boolean valid = id.matches("\\d{17}[\\dX]");
        int sum = 0;
        for (int i = 0; valid && i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        valid = valid && "10X98765432".charAt(sum % 11) == id.charAt(17);
        String known = valid ? IDENTITIES.putIfAbsent(id, name) : null;
        reply.put("code", valid && (known == null || known.equals(name)) ? 0 : 1);
        reply.put("msg", !valid ? "ID number is not valid" : reply.getIntValue("code") == 0 ? "ok" : "name does not match the ID number");
        return Reply.json(reply);
    }

    /** Checks the sign over the order's fields and takes the order, unpaid. */
    private static Reply createOrder(Request request) throws Exception {
        TreeMap<String, String> fields = new TreeMap<String, String>(request.params);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!field.getValue().isEmpty() && !field.getKey().equals("sign")) {
                text.append(text.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, md5)).equals(request.param("sign"))) {
            return Reply.json(answer(400, "fail", "bad sign"));
        }
        String channel = data.getJSONObject("payModes").getString(request.param("qrPayMode"));
        if (channel == null || request.param("outTradeNo").isEmpty()) {
            return Reply.json(answer(400, "fail", "unknown pay mode or no order number"));
        }
        String tradeNo = UUID.randomUUID().toString().replace("-", "");
        JSONObject reply = answer(200, "success", "ok");
        reply.put("qrCodeUrl", "https://billing.payservice.example/pay/qrcode?tradeNo=" + tradeNo);
        StubServer.log("order " + fields.get("outTradeNo") + " " + channel + " " + fields.get("totalFee")
                + ", unpaid: " + reply.getString("qrCodeUrl"));
        return Reply.json(reply);
    }
}
