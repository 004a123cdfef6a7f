/*
 * Stand-in for the homework/chat module's servers at chat.example (see StubServer), from
 * stubs/data/chat.json: the UM server, a SIP registrar on UDP 127.0.0.1:5060 (setting stub.sip.port)
 * that challenges with a digest, gives a token to the users of the file and sends their info over
 * HTTP, plus its homework calls under /homework/; and the IM server on the same port, which takes
 * MESSAGEs from signed-in users to users of the file. Not part of the program.
 */
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.AddressFactory;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ToHeader;
import javax.sip.header.WWWAuthenticateHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Response;

public final class ChatBackend implements SipListener {

    public static final String HOST = "chat.example";
    static final int SIP_PORT = Integer.getInteger("stub.sip.port", 5060);

    /** Signed-in users' login names by token; nonces given out and not yet used. */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
    private static final Set<String> NONCES = ConcurrentHashMap.newKeySet();
    /** Messages taken, as "from -> to: text". */
    public static final List<String> MESSAGES = new CopyOnWriteArrayList<String>();
    /** Homework state: status by job id, and the jobs handed out (user job id -> job id). */
    static final Map<Integer, Integer> JOB_STATUS = new ConcurrentHashMap<Integer, Integer>();
    static final Map<Integer, Integer> USER_JOBS = new ConcurrentHashMap<Integer, Integer>();
    private static final AtomicInteger NEXT_USER_JOB = new AtomicInteger(7001);

    private static JSONObject data;
    private SipProvider provider;
    private MessageFactory messages;
    private HeaderFactory headers;
    private AddressFactory addresses;

    private ChatBackend() {
    }

    static void register() {
        data = StubData.load("chat.json");
        StubServer.route(HOST, "/G_userinfo", ChatBackend::userInfo);
        StubServer.route(HOST, "/homework/", ChatBackend::homework);
        new ChatBackend().startSip();
    }

    private void startSip() {
        try {
            SipFactory factory = SipFactory.getInstance();
            Properties properties = new Properties();
            properties.setProperty("javax.sip.STACK_NAME", "chat-stand-in");
            properties.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0");
            SipStack stack = factory.createSipStack(properties);
            messages = factory.createMessageFactory();
            headers = factory.createHeaderFactory();
            addresses = factory.createAddressFactory();
            provider = stack.createSipProvider(stack.createListeningPoint(System.getProperty("stub.bind", "127.0.0.1"), SIP_PORT, "udp"));
            provider.addSipListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("SIP stand-in did not start", e);
        }
    }

    private static JSONObject user(String login) {
        return data.getJSONObject("users").getJSONObject(login);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The user part of a URI such as token:abc@host or sip:user@host. */
    private static String userPart(Object uri) {
        String text = String.valueOf(uri);
        return text.substring(text.indexOf(':') + 1, text.contains("@") ? text.indexOf('@') : text.length());
    }

    @Override
    public void processRequest(RequestEvent event) {
        javax.sip.message.Request request = event.getRequest();
        try {
            Response response = javax.sip.message.Request.REGISTER.equals(request.getMethod()) ? register(request)
                    : javax.sip.message.Request.MESSAGE.equals(request.getMethod()) ? message(request)
                    : messages.createResponse(Response.METHOD_NOT_ALLOWED, request);
            ServerTransaction transaction = event.getServerTransaction();
            (transaction == null ? provider.getNewServerTransaction(request) : transaction).sendResponse(response);
            StubServer.log(request.getMethod() + " sip:" + HOST + " " + userPart(((FromHeader) request.getHeader(FromHeader.NAME))
                    .getAddress().getURI()) + " " + response.getStatusCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Response register(javax.sip.message.Request request) throws Exception {
        String from = String.valueOf(((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().getURI());
        if (from.startsWith("token:")) {
            String token = userPart(from);
            if (!TOKENS.containsKey(token)) {
                return challenge(request);
            }
            ExpiresHeader expires = (ExpiresHeader) request.getHeader(ExpiresHeader.NAME);
            if (expires != null && expires.getExpires() == 0) {
                TOKENS.remove(token);
            }
            return messages.createResponse(Response.OK, request);
        }
        AuthorizationHeader auth = (AuthorizationHeader) request.getHeader(AuthorizationHeader.NAME);
        if (auth == null) {
            return challenge(request);
        }
        String login = auth.getUsername().split("@")[0];
        JSONObject user = user(login);
        if (user == null || !NONCES.remove(auth.getNonce())) {
            return messages.createResponse(Response.FORBIDDEN, request);
        }
        String ha1 = md5(auth.getUsername() + ":" + auth.getRealm() + ":" + user.getString("password"));
        String expected = md5(ha1 + ":" + auth.getNonce() + ":" + md5(request.getMethod() + ":" + auth.getURI()));
        if (!expected.equals(auth.getResponse())) {
            return messages.createResponse(Response.FORBIDDEN, request);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, login);
        Response ok = messages.createResponse(Response.OK, request);
        String tag = ((ToHeader) request.getHeader(ToHeader.NAME)).getTag();
        ok.setHeader(headers.createToHeader(addresses.createAddress(
                addresses.createURI("token:" + token + "@" + HOST + ":" + SIP_PORT)), tag == null ? token.substring(0, 8) : tag));
        ok.setContent("<um><im host=\"" + HOST + "\" protocol_port=\"" + SIP_PORT + "\" msg_port=\"" + SIP_PORT + "\"/></um>",
                headers.createContentTypeHeader("application", "xml"));
        return ok;
    }

    private Response challenge(javax.sip.message.Request request) throws Exception {
        Response response = messages.createResponse(Response.UNAUTHORIZED, request);
        String nonce = UUID.randomUUID().toString();
        NONCES.add(nonce);
        WWWAuthenticateHeader authenticate = headers.createWWWAuthenticateHeader("Digest");
        authenticate.setRealm(HOST);
        authenticate.setNonce(nonce);
        authenticate.setAlgorithm("MD5");
        response.setHeader(authenticate);
        response.setHeader(headers.createContactHeader(addresses.createAddress(addresses.createSipURI("UM", HOST + ":" + SIP_PORT))));
        return response;
    }

    private Response message(javax.sip.message.Request request) throws Exception {
        String from = TOKENS.get(userPart(((FromHeader) request.getHeader(FromHeader.NAME)).getAddress().getURI()));
        String to = userPart(((ToHeader) request.getHeader(ToHeader.NAME)).getAddress().getURI());
        if (from == null) {
            return messages.createResponse(Response.FORBIDDEN, request);
        }
        if (user(to) == null) {
            return messages.createResponse(Response.NOT_FOUND, request);
        }
        MESSAGES.add(from + " -> " + to + ": " + new String(request.getRawContent(), StandardCharsets.UTF_8));
        return messages.createResponse(Response.OK, request);
    }

    private static Reply userInfo(Request request) {
        String login = TOKENS.get(request.param("token"));
        if (login == null) {
            return Reply.status(403, "not signed in");
        }
        return Reply.text("<userinfo><user login=\"" + login + "\" name=\"" + user(login).getString("name") + "\"/></userinfo>");
    }

    private static JSONObject homeworkOf(int contentId) {
        for (Object item : data.getJSONArray("homework")) {
            JSONObject homework = (JSONObject) item;
            if (homework.getIntValue("contentID") == contentId) {
                JSONObject copy = (JSONObject) homework.clone();
                Integer status = JOB_STATUS.get(homework.getIntValue("job_id"));
                return status == null ? copy : copy.fluentPut("status", status);
            }
        }
        return null;
    }

    private static Reply homework(Request request) {
        String cmd = request.path.substring("/homework/".length());
        int userJob = request.param("user_job_id").isEmpty() ? 0 : Integer.parseInt(request.param("user_job_id"));
        switch (cmd) {
            case "queryJobIdByUserJobId": {
                JSONObject content = data.getJSONObject("userContents").getJSONObject(request.param("user_contentID"));
                return content == null ? Reply.status(404, "no such user content") : Reply.json(content);
            }
            case "searchJobWorkCategory": {
                JSONObject homework = homeworkOf(Integer.parseInt(request.param("contentID")));
                return homework == null ? Reply.status(404, "no such content") : Reply.json(homework);
            }
            case "distributeJob": {
                int id = NEXT_USER_JOB.getAndIncrement();
                USER_JOBS.put(id, Integer.parseInt(request.param("job_id")));
                return Reply.json(new JSONObject().fluentPut("user_job_id", id));
            }
            case "submitQuestionAnswers":
                return Reply.json(new JSONObject().fluentPut("success", USER_JOBS.containsKey(userJob)));
            case "submittedJob": {
                Integer job = USER_JOBS.get(userJob);
                if (job != null) {
                    JOB_STATUS.put(job, 1);
                }
                return Reply.json(new JSONObject().fluentPut("success", job != null));
            }
            default:
                return Reply.status(404, "no such call: " + cmd);
        }
    }

    @Override
    public void processResponse(ResponseEvent event) {
    }

    @Override
    public void processTimeout(TimeoutEvent event) {
    }

    @Override
    public void processIOException(IOExceptionEvent event) {
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent event) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent event) {
    }
}
