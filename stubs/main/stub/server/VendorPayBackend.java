/*
 * Stand-in for the store backend's signing of vendor pay requests (www.appstore.example,
 * ott/payment/sign). Not part of the program: it signs the content with SHA256withRSA under a
 * merchant key of its own, made at the first call.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

public final class VendorPayBackend {

    private static KeyPair merchantKey;

    private VendorPayBackend() {
    }

    static void register() {
        StubServer.route(AppStoreBackend.HOST, "/ott/payment/sign", VendorPayBackend::sign);
    }

    private static synchronized KeyPair merchantKey() throws Exception {
        if (merchantKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            merchantKey = generator.generateKeyPair();
        }
        return merchantKey;
    }

    private static Reply sign(Request request) throws Exception {
        if (request.param("content").isEmpty()) {
            return Reply.status(400, "nothing to sign");
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(merchantKey().getPrivate());
        signature.update(request.param("content").getBytes(StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        reply.put("signed", Base64.getEncoder().encodeToString(signature.sign()));
        return Reply.json(reply);
    }
}
