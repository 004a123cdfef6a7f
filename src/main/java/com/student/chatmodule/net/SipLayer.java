/*
 * Runs a UDP SIP client that registers a user with a server through a digest-challenged REGISTER
 * exchange, then sends and receives MESSAGE requests whose bodies are handed to XMLResolver. One
 * instance lives in a static field, and its constructor builds the stack, a listening point on a
 * random port from 10000 to 19999, and a provider whose listener is this object. The first
 * REGISTER (initRegister) fixes the Call-ID and CSeq; a 401 to that CSeq yields the server contact
 * and an authorized REGISTER, and a 200 with a body stores the token, fetches user info and starts
 * the periodic RegisterService. Later token and logout registrations rewrite the sip scheme to
 * token and reuse the same Call-ID. Results reach the UI as handler message 100 carrying a status
 * code or 101 for failure.
 */
package com.student.chatmodule.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import b.b.a.b_2;
import b.b.p;

import com.student.chatmodule.core.RuntimeInfomation;
import com.student.chatmodule.encryption.MD5Encrypt;
import com.student.chatmodule.enums.RegisterState;
import com.student.chatmodule.utils.IpAdressUtils;
import com.student.chatmodule.utils.NetworkUtil;
import com.student.chatmodule.utils.RandomTool;
import com.student.chatmodule.view.OnlineAnswerActivity;
import com.student.chatmodule.xml.XMLResolver;
import com.student.chatmodule.zBroadcastReceiver.RegisterService;

import gov.nist.javax.sip.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
import javax.sip.ObjectInUseException;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.SipException;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.SipURI;
import javax.sip.address.URI;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.header.WWWAuthenticateHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * Acts as the only SipListener on its provider, so requests, responses, timeouts and terminated
 * events from the stack all land in the process methods below, where they are filtered by method
 * and Call-ID.
 */
public class SipLayer implements SipListener {

    /**
     * SIP本地端口
     */
    private static int LOCAL_SIP_PORT;
    /**
     * Volatile so the double-checked lock in getInstance sees a fully built instance;
     * removeSipLayer and logoutSip clear it so the next getInstance builds a new stack.
     */
    private static volatile SipLayer singleSipLayer;
    private p sipFactory;
    private SipStack sipStack;
    private SipProvider sipProvider;
    private b_2 addressFactory;
    private HeaderFactory headerFactory;
    private MessageFactory messageFactory;
    /**
     * The single UDP listening point; removeSipLayer detaches and deletes this same object.
     */
    private ListeningPoint udpListeningPoint;
    /**
     * UM地址
     */
    private String UM_DAMION = null;

    /**
     * Returned by getExpires; sendRequestRegister uses a local value of the same size instead, set
     * to 0 for logout.
     */
    public static final int expires = 40;
    /**
     * Stored only by an initRegister call, and read again when a 401 leads to the authorized or
     * repeated registration.
     */
    private String mLogonName;
    private String mPassword;
    /**
     * 维护于UM进行请求交互的sip标识Call—ID
     */
    private CallIdHeader registerCallIdHeader = null;

    /**
     * 维护于IM进行请求交互的sip标识Call-ID
     */
    private CallIdHeader IMCallIdHeader = null;

    /**
     * 记录初始注册的请求cseq
     */
    private long initRegisterCseq = 0;
    /**
     * 包序列
     */
    private long sequenceNumber = 0;

    /**
     * Set only after the provider is created; several paths cast it to OnlineAnswerActivity
     * without a check to reach the UI handler.
     */
    private Context mContext = null;

    /**
     * 外网地址
     */
    private String LOCAL_EXTERBAL_NET_HOST = null;
    /**
     * Filled from the rport of each REGISTER response's Via; while it is 0, getPort falls back to
     * the bound local port.
     */
    private int LOCAL_EXTERBAL_NET_PORT = 0;

    private final String TRANSPORT_UDP = "udp";


    /**
     * Builds a new instance not only when none exists but also when the constructor failed to
     * create a provider, so a failed start is retried on the next call.
     */
    public static SipLayer getInstance(Context context) {
        if (singleSipLayer == null || singleSipLayer.sipProvider == null) {
            synchronized (SipLayer.class) {
                if (singleSipLayer == null || singleSipLayer.sipProvider == null) {
                    LOCAL_SIP_PORT = RandomTool.getRandomIntegers(10000, 19999);
                    singleSipLayer = new SipLayer(context);
                }
            }
        }
        return singleSipLayer;
    }


    /**
     * Any exception here is only printed, leaving later fields null; getInstance then sees a null
     * provider and builds again.
     */
    private SipLayer(Context context) {
        try {
            sipFactory = p.ZH();
            if (sipFactory != null) {
                sipFactory.ZL();

                addressFactory = sipFactory.ZK();
                headerFactory = sipFactory.ZJ();
                messageFactory = sipFactory.ZI();

                sipFactory.oI("gov.nist");
                // Create SipStack object
                Properties properties = new Properties();

                properties.setProperty("javax.sip.RETRANSMISSION_FILTER", "true");
                properties.setProperty("javax.sip.STACK_NAME", "LMSIP");
                properties.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "32");
                properties.setProperty("gov.nist.javax.sip.SERVER_LOG", "lmsip.txt");
                properties.setProperty("gov.nist.javax.sip.DEBUG_LOG", "lmsip.log");
                // Lets NOTIFY requests outside any subscription reach processRequest, where
                // processNotifyRequest answers them with 200.
                properties.setProperty("gov.nist.javax.sip.DELIVER_UNSOLICITED_NOTIFY", "true");
                properties.put("gov.nist.javax.sip.STACK_LOGGER", Log.class.getName());

                // The listening point and provider below are created from this stack, so they
                // exist only if this call succeeds.
                sipStack = sipFactory.c(properties);

                // Create a new listening point
                udpListeningPoint = sipStack.createListeningPoint("0.0.0.0", LOCAL_SIP_PORT, TRANSPORT_UDP);
                // Create a new Sip Provider
                sipProvider = sipStack.createSipProvider(udpListeningPoint);

                // Adding this object as listener is what routes stack callbacks into the process
                // methods of this class.
                sipProvider.addSipListener(this);
                Log.i("StudentMachine", "SIP协议栈端口：" + LOCAL_SIP_PORT);
                mContext = context;
            } else {
                Log.i("StudentMachine", "init sipFactory is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理服务请求请求事件
     *
     * @param requestEvent 请求事件
     */
    @Override
    public void processRequest(RequestEvent requestEvent) {
        // Only NOTIFY and MESSAGE are handled; any other incoming method gets no reply from this
        // code.
        Request request = requestEvent.getRequest();

        if ("NOTIFY".equals(request.getMethod())) {
            processNotifyRequest(request);
        } else if ("MESSAGE".equals(request.getMethod())) {
            processMessageRequest(requestEvent);
        }
    }

    /**
     * 处理SIP请求响应
     *
     * @param responseEvent 响应
     */
    @Override
    public void processResponse(ResponseEvent responseEvent) {
        Response response = responseEvent.getResponse();
        String res = ((CSeqHeader) (response.getHeader("CSeq"))).getMethod();
        String responseCallId = ((CallIdHeader) (response.getHeader("Call-ID"))).getCallId();

        // Responses are matched by the CSeq method plus the stored Call-ID; e.g. a MESSAGE reply
        // whose Call-ID was not saved from a create_session_req send is ignored.
        if (res.equals("REGISTER")) {
            if (registerCallIdHeader != null && registerCallIdHeader.getCallId().equals(responseCallId)) {
                doResponseRegister(response);
            }
        } else if (res.equals("MESSAGE")) {
            if (IMCallIdHeader != null && IMCallIdHeader.getCallId().equals(responseCallId)) {
                doIMMesssageResponse(response);
            }
        }
    }

    @Override
    public void processTimeout(TimeoutEvent timeoutEvent) {
        Log.i("StudentMachine", "processTimeout:" + timeoutEvent.getTimeout());

        Request request = null;
        // A timeout can come from either side, so the request is taken from whichever transaction
        // the event carries.
        if (timeoutEvent.isServerTransaction()) {
            request = timeoutEvent.getServerTransaction().getRequest();
        } else {
            request = timeoutEvent.getClientTransaction().getRequest();
        }
        CallIdHeader header = (CallIdHeader) request.getHeader("Call-ID");
        // Only a REGISTER timeout on the current registration Call-ID signals the UI with 101.
        if ("REGISTER".equals(request.getMethod())) {
            if (registerCallIdHeader != null && registerCallIdHeader.getCallId().equals(header.getCallId())) {
                ((OnlineAnswerActivity) mContext).getmHandler().sendEmptyMessage(101);
            }
        } else if ("MESSAGE".equals(request.getMethod())) {
        }
    }

    @Override
    public void processIOException(IOExceptionEvent exceptionEvent) {
        Log.e("StudentMachine", "Previous message not sent: " + "I/O Exception");
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent dialogTerminatedEvent) {
        Log.i("StudentMachine", "processDialogTerminated");
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent transactionTerminatedEvent) {
        Log.i("StudentMachine", "processTransactionTerminated");
    }

    /**
     * 处理注册响应
     */
    private void doResponseRegister(Response response) {
        try {
            // The received and rport Via parameters give this client's address as the server saw
            // it; getHost and getPort then put that address into later Via and Contact headers.
            ViaHeader via = (ViaHeader) response.getHeader("Via");
            LOCAL_EXTERBAL_NET_HOST = via.getReceived();
            LOCAL_EXTERBAL_NET_PORT = via.getRPort();

            int rescode = response.getStatusCode();

            switch (rescode) {
                // The heartbeat service is stopped first so no periodic registration runs while
                // authenticating.
                case 401:
                    //401响应，关闭心跳
                    RegisterService.close(mContext);

                    CSeqHeader cseqHeader = (CSeqHeader) response.getHeader("CSeq");
                    long seqNumber = cseqHeader.getSeqNumber();
                    // Only a challenge to the first REGISTER proceeds to authentication; e.g. init
                    // sent with CSeq 5 and a 401 with CSeq 5 leads to an authorized REGISTER,
                    // while a 401 to a later request with CSeq 9 restarts from initRegister with a
                    // fresh Call-ID.
                    if (initRegisterCseq == seqNumber) {
                        // 获取UM的Contact地址
                        ContactHeader contactHeader = (ContactHeader) response.getHeader("Contact");
                        SipURI url = (SipURI) contactHeader.getAddress().getURI();
                        // The challenge's Contact host:port becomes UM_DAMION, which later serves
                        // as the To host and the loose Route of each registration.
                        UM_DAMION = url.getHost() + ":" + url.getPort();
                        Log.i("StudentMachine", "注册鉴权，获取UM地址：" + UM_DAMION);
                        // The 401 response is passed on so the next request can copy its To tag
                        // and WWW-Authenticate challenge.
                        sendRequestRegister(RegisterState.authenticationRegistered, this.getmLogonName(), this.getmPassword(), response);
                    } else {
                        sendRequestRegister(RegisterState.initRegister, this.getmLogonName(), this.getmPassword(), null);
                    }
                    break;
                case 200:
                    // Only a 200 with a body counts as login success; a bodiless 200 changes
                    // nothing beyond the external address stored above.
                    if (response.getContentLength().getContentLength() > 0) {
                        //成功注册，获取token
                        String token = getGroupIdFromToHeader(response.getHeader("To"), "token");
                        RuntimeInfomation.userdao.setToken(token);

                        XMLResolver.messageXMLResolver(mContext, response);

                        //登录成功之后，向UM请求用户信息
                        String msg_200_Ok = new UHttpLayer().doGet(RuntimeInfomation.UM_DOMAIN,
                                "G_userinfo", RuntimeInfomation.userdao.getToken(), null);
                        XMLResolver.messageXMLResolver(mContext, msg_200_Ok);

                        ((OnlineAnswerActivity) mContext).getmHandler().obtainMessage(100, rescode).sendToTarget();

                        Log.i("StudentMachine", "开启定时器");
                        // The periodic register service starts only after the token is stored.
                        RegisterService.star(mContext);
                    }
                    break;
                // Any status other than 401 and 200, including 403, is passed to the UI as message
                // 100 with that code.
                case 403:
                default:
                    ((OnlineAnswerActivity) mContext).getmHandler().obtainMessage(100, rescode).sendToTarget();
                    break;
            }
        } catch (Exception e) {
            // Any failure while handling, such as a missing header, stops the heartbeat and
            // reports 101.
            e.printStackTrace();
            //有异常推出，关闭定时器
            RegisterService.close(mContext);
            ((OnlineAnswerActivity) mContext).getmHandler().sendEmptyMessage(101);
        }
    }

    /**
     * 处理IM消息的响应
     *
     * @param response
     */
    private void doIMMesssageResponse(Response response) {
        // Runs only for replies to a create_session_req MESSAGE, since processResponse filters by
        // that Call-ID.
        URI toAddress = ((ToHeader) (response.getHeader("To"))).getAddress().getURI();

        try {
            if (toAddress.toString().contains("token")) {
                String urlString = toAddress.toString().replace("token", "sip");
                toAddress = addressFactory.createURI(urlString);
            }

            if (toAddress.isSipURI()) {
                // IMIP and IM_PROTOCOL_Port feed the address sendMessage builds for messages other
                // than send_message_info and message_server_req.
                RuntimeInfomation.IMIP = ((SipURI) toAddress).getHost();
                RuntimeInfomation.IM_PROTOCOL_Port = ((SipURI) toAddress).getPort();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int statusCode = response.getStatusCode();
        if (statusCode != 200) {
        }
    }

    private void processNotifyRequest(Request request) {
        if (request == null) {
            return;
        }
        try {

            // Replies 200 through the provider directly, without a server transaction; parse or
            // send failures are only printed.
            Response response = messageFactory.createResponse(200, request);
            sipProvider.sendResponse(response);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (SipException cause) {
            cause.printStackTrace();
        }
    }

    /**
     * 处理客户端收到的MESSAGE
     *
     * @param requestEvent
     */
    private void processMessageRequest(RequestEvent requestEvent) {
        Request request = requestEvent.getRequest();

        try {
            Response response = messageFactory.createResponse(200, request);

            // A request that arrived outside any transaction gets a new server transaction from
            // the provider that raised the event before the 200 is sent.
            if (requestEvent.getServerTransaction() == null) {
                ((SipProvider) requestEvent.getSource()).getNewServerTransaction(request).sendResponse(response);
            } else {
                requestEvent.getServerTransaction().sendResponse(response);
            }

            // The 200 goes out first; the body is parsed afterwards on the shared executor, so XML
            // handling runs off the stack's callback thread.
            if (request.getContentLength().getContentLength() > 0) {
                RuntimeInfomation.executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        XMLResolver.messageXMLResolver(mContext, request);
                    }
                });
            }
        } catch (Exception cause) {
            cause.printStackTrace();
        }

    }

    /**
     * 发送REGISTER请求
     */
    public void sendRequestRegister(RegisterState mode, String loginName, String passWord, Response response) {

        try {
            // Each call takes a new CSeq from the shared counter, so REGISTER and MESSAGE requests
            // draw from one rising sequence.
            long cseq = getSequenceNumber();
            // This local shadows the expires field; it stays 40 seconds except for logout, which
            // sets 0.
            int expires = 40;

            URI fromURI = null;
            URI toURI = null;

            switch (mode) {
                // The authorized retry keeps the Call-ID from initRegister and addresses To at the
                // server learned from the 401 Contact.
                case authenticationRegistered:
                    fromURI = addressFactory.createSipURI(loginName, RuntimeInfomation.DPF_DOMAIN);
                    toURI = addressFactory.createSipURI(loginName, UM_DAMION);
                    break;
                // Only this mode stores credentials, records the CSeq the 401 handler compares
                // against, and creates the Call-ID that later REGISTER requests reuse and replies
                // are matched on.
                case initRegister:
                    this.mLogonName = loginName;
                    this.mPassword = passWord;
                    this.initRegisterCseq = cseq;
                    Log.i("StudentMachine", "initRegisterCseq:" + this.initRegisterCseq);
                    registerCallIdHeader =
                            headerFactory.createCallIdHeader(Utils.getInstance().generateCallIdentifier(getHost()));

                    fromURI = addressFactory.createSipURI(loginName, RuntimeInfomation.DPF_DOMAIN);
                    // The To host is the literal UM here because the server address is not yet
                    // known.
                    toURI = addressFactory.createSipURI(loginName, "UM");
                    break;
                // Token modes identify the user by the stored token and switch the scheme by
                // string replacement, e.g. sip:abc@domain becomes token:abc@domain.
                case tokenRegister:
                    if (RuntimeInfomation.userdao != null) {
                        String token = RuntimeInfomation.userdao.getToken();
                        URI from_t = addressFactory.createSipURI(token, RuntimeInfomation.DPF_DOMAIN);
                        String url_string_from = from_t.toString().replace("sip", "token");
                        fromURI = addressFactory.createURI(url_string_from);

                        URI to_t = addressFactory.createSipURI(token, UM_DAMION);
                        String url_string_to = to_t.toString().replace("sip", "token");
                        toURI = addressFactory.createURI(url_string_to);
                    }
                    break;
                case outRegister:
                    expires = 0;
                    if (RuntimeInfomation.userdao != null) {
                        String token = RuntimeInfomation.userdao.getToken();
                        URI from_t = addressFactory.createSipURI(token, RuntimeInfomation.DPF_DOMAIN);
                        String url_string_from = from_t.toString().replace("sip", "token");
                        fromURI = addressFactory.createURI(url_string_from);

                        URI to_t = addressFactory.createSipURI(token, UM_DAMION);
                        String url_string_to = to_t.toString().replace("sip", "token");
                        toURI = addressFactory.createURI(url_string_to);
                    }

                    //发注销，则停止心跳
                    RegisterService.close(mContext);

                    break;
                default:
                    break;
            }


            // Token modes without a stored user end here without sending.
            if (fromURI == null || toURI == null) {
                return;
            }

            // From Header
            Address from_add = addressFactory.createAddress((String) null, fromURI);
            // A new From tag is generated for each request.
            FromHeader fromHeader = headerFactory.createFromHeader(from_add, Utils.getInstance().generateTag());

            // To Header
            Address to_add = addressFactory.createAddress((String) null, toURI);
            // A To tag is copied only when a response is passed in, as the 401 handler does for
            // the authorized retry; otherwise the To header has no tag.
            String tag = response == null ? null : ((ToHeader) (response.getHeader("To"))).getTag();
            ToHeader toHeader = headerFactory.createToHeader(to_add, tag);

            // CSeq
            CSeqHeader cseqHeader = headerFactory.createCSeqHeader(cseq, "REGISTER");

            // get Via Header

            List<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
            String branchID = Utils.getInstance().generateBranchId();
            // Via carries the address learned from the last REGISTER response and asks for rport
            // so the server reports the outside port back.
            ViaHeader viaHeader = headerFactory.createViaHeader(getHost(), getPort(), TRANSPORT_UDP, branchID);
            viaHeader.setRPort();
            viaHeaders.add(viaHeader);

            // Max-Forwards
            MaxForwardsHeader maxForwardsHeader = headerFactory.createMaxForwardsHeader(70);

            URI request_URI = null;
            // Token modes send to a token-scheme request URI for the domain; the other modes use a
            // plain sip URI for the same domain.
            if (mode == RegisterState.tokenRegister || mode == RegisterState.outRegister) {
                String uri = addressFactory.createSipURI((String) null, RuntimeInfomation.DPF_DOMAIN).toString();
                String uri_str = uri.replace("sip", "token");
                request_URI = addressFactory.createURI(uri_str);
            } else {
                request_URI = addressFactory.createSipURI(null, RuntimeInfomation.DPF_DOMAIN);
            }

            // create the request.
            Request request = messageFactory.createRequest(request_URI, "REGISTER",
                    registerCallIdHeader, cseqHeader, fromHeader, toHeader,
                    viaHeaders, maxForwardsHeader);

            // Create contact Header
            URI contactURI = null;

            // Contact carries host:port plus a mac parameter from IpAdressUtils; in token modes it
            // also has the token as user and the token scheme.
            if (mode == RegisterState.tokenRegister || mode == RegisterState.outRegister) {
                if (RuntimeInfomation.userdao != null) {
                    String token = RuntimeInfomation.userdao.getToken();
                    URI t_uri = addressFactory.createSipURI(token, getHost() + ":" + getPort() + ";mac=" + IpAdressUtils.getLocalMacAddressFromIp(mContext));
                    String contact_uri_s = t_uri.toString().replace("sip", "token");
                    contactURI = addressFactory.createURI(contact_uri_s);
                }
            } else {
                contactURI = addressFactory.createSipURI(null, getHost() + ":" + getPort() + ";mac=" + IpAdressUtils.getLocalMacAddressFromIp(mContext));

            }

            Address register_Address = addressFactory.createAddress((String) null, contactURI);
            request.addHeader(headerFactory.createContactHeader(register_Address));
            request.addHeader(headerFactory.createExpiresHeader(expires));

            //添加Allow头部
            String allow = "INVITE, ACK, CANCEL, OPTIONS, BYE, REFER, NOTIFY, MESSAGE, SUBSCRIBE, INFO";
            request.addHeader(headerFactory.createAllowHeader(allow));

            // add User-Agent
            List<String> slp = new ArrayList<String>();
            String ua_value = "S_v.0.0";
            slp.add(ua_value);
            request.addHeader(headerFactory.createUserAgentHeader(slp));

            // add Authorization to request.
            if (mode.equals(RegisterState.authenticationRegistered)) {
                WWWAuthenticateHeader WWWAuthenticate = (WWWAuthenticateHeader) response.getHeader("WWW-Authenticate");

                AuthorizationHeader auth_hd = headerFactory.createAuthorizationHeader(WWWAuthenticate.getScheme());
                // The username takes the form loginName@DPF_DOMAIN, not the bare login name.
                auth_hd.setUsername(loginName + "@" + RuntimeInfomation.DPF_DOMAIN);
                auth_hd.setRealm(WWWAuthenticate.getRealm());
                auth_hd.setNonce(WWWAuthenticate.getNonce());
                auth_hd.setURI(addressFactory.createSipURI(null, RuntimeInfomation.DPF_DOMAIN));
                auth_hd.setNonceCount(1);

                if (WWWAuthenticate.getQop() != null) {

                    // The check is a substring match, e.g. a challenge offering "auth,auth-int"
                    // yields qop auth.
                    if (WWWAuthenticate.getQop().contains("auth")) {
                        auth_hd.setQop("auth");
                    } else if (WWWAuthenticate.getQop().contains("auth-int")) {
                        auth_hd.setQop("auth-int");
                    }
                }
                auth_hd.setAlgorithm(WWWAuthenticate.getAlgorithm());
                String authenticationCode = MD5Encrypt.generateResponse(passWord, auth_hd, request);
                auth_hd.setResponse(authenticationCode);
                request.addHeader(auth_hd);
            }


            // Once the server address is known each REGISTER is loose-routed to it; while
            // UM_DAMION is null, as before the first 401, no Route is added.
            if (UM_DAMION != null) {
                SipURI ruri = addressFactory.createSipURI(null, UM_DAMION + ";lr");
                Address route_addr = addressFactory.createAddress((String) null, ruri);
                request.addHeader(headerFactory.createRouteHeader(route_addr));
            }

            // send request
            sipProvider.getNewClientTransaction(request).sendRequest();
        } catch (SipException ptce) {
            ptce.printStackTrace();

            // A send failure reports 101 only when the NetworkUtil check also fails and the
            // context is the activity.
            if (!NetworkUtil.pingBaidu() && mContext instanceof OnlineAnswerActivity) {
                ((OnlineAnswerActivity) mContext).getmHandler().sendEmptyMessage(101);
            }
        } catch (Exception cause) {
            cause.printStackTrace();
            // Any other failure reports 101 whenever the context is the activity.
            if (mContext instanceof OnlineAnswerActivity) {
                ((OnlineAnswerActivity) mContext).getmHandler().sendEmptyMessage(101);
            }
        }
    }

    /**
     * 发送MESSAGE请求
     */
    public void sendMessage(String toUser, String message) {
        try {
            // Nothing is sent without a stored user, since the token forms the From, request URI
            // and Contact.
            if (RuntimeInfomation.userdao == null) {
                return;
            }
            String token = RuntimeInfomation.userdao.getToken();
            // Each message gets a new Call-ID; only one whose body contains create_session_req is
            // remembered, so only its reply updates the IM address.
            CallIdHeader callIdHeader = sipProvider.getNewCallId();
            if (message.contains("create_session_req")) {
                IMCallIdHeader = callIdHeader;
            }

            // 会话消息走IM消息端口，其余走IM协议端口
            String imAddress = null;
            if (message.contains("send_message_info") || message.contains("message_server_req")) {
                if (RuntimeInfomation.IMIP != null && RuntimeInfomation.IM_MSG_Port > 0) {
                    imAddress = RuntimeInfomation.IMIP + ":" + RuntimeInfomation.IM_MSG_Port;
                }
            } else if (RuntimeInfomation.IMIP != null && RuntimeInfomation.IM_PROTOCOL_Port > 0) {
                imAddress = RuntimeInfomation.IMIP + ":" + RuntimeInfomation.IM_PROTOCOL_Port;
            }

            // From Header
            String url_string_from = addressFactory.createSipURI(token, getHost() + ":" + getPort()).toString()
                    .replace("sip", "token");
            URI fromURI = addressFactory.createURI(url_string_from);
            Address from_add = addressFactory.createAddress(fromURI);
            // The From tag is the fixed string LMv1.0 for every message.
            FromHeader fromHeader = headerFactory.createFromHeader(from_add, "LMv1.0");

            // To Header
            SipURI toURI = addressFactory.createSipURI(toUser, imAddress == null ? "IM" : imAddress);
            Address to_add = addressFactory.createAddress(toURI);
            ToHeader toHeader = headerFactory.createToHeader(to_add, null);

            // Via
            List<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
            viaHeaders.add(headerFactory.createViaHeader(getHost(), getPort(), TRANSPORT_UDP, null));

            // CSeq
            CSeqHeader cseqHeader = headerFactory.createCSeqHeader(getSequenceNumber(), "MESSAGE");

            // Max-Forwards
            MaxForwardsHeader maxForwardsHeader = headerFactory.createMaxForwardsHeader(70);

            String uri_str = addressFactory.createSipURI(token, RuntimeInfomation.DPF_DOMAIN).toString()
                    .replace("sip", "token");
            URI request_URI = addressFactory.createURI(uri_str);

            // create the request.
            Request request = messageFactory.createRequest(request_URI, "MESSAGE", callIdHeader, cseqHeader,
                    fromHeader, toHeader, viaHeaders, maxForwardsHeader);

            // Create contact Header
            SipURI contactURI = addressFactory.createSipURI(token, getHost());
            contactURI.setPort(getPort());
            Address contact_Address = addressFactory.createAddress(contactURI);
            request.addHeader(headerFactory.createContactHeader(contact_Address));

            ContentTypeHeader contentTypeHeader = headerFactory.createContentTypeHeader("text", "plain");
            // The body is sent as UTF-8 text/plain.
            request.setContent(message.getBytes("utf-8"), contentTypeHeader);

            if (imAddress != null) {
                // The known IM address is added as a loose Route with lr.
                SipURI ruri = addressFactory.createSipURI(null, imAddress + ";lr");
                Address route_addr = addressFactory.createAddress((String) null, ruri);
                request.addHeader(headerFactory.createRouteHeader(route_addr));
            }

            // send request
            sipProvider.getNewClientTransaction(request).sendRequest();
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    public String getmLogonName() {
        return this.mLogonName;
    }

    public String getmPassword() {
        return mPassword;
    }

    public int getExpires() {
        return this.expires;
    }

    /**
     * 关闭SIP资源
     */
    public void removeSipLayer() {
        // Detaches the listener and listening point before the stack deletes them and stops; an
        // ObjectInUseException is printed and the fields are still cleared, so the next
        // getInstance builds a new stack on a new random port.
        try {
            if (sipProvider != null) {
                sipProvider.removeListeningPoint(udpListeningPoint);
                sipProvider.removeSipListener(this);
            }
            if (sipStack != null) {
                sipStack.deleteListeningPoint(udpListeningPoint);
                sipStack.deleteSipProvider(sipProvider);
                sipStack.stop();
            }
        } catch (ObjectInUseException cause) {
            cause.printStackTrace();
        }

        sipProvider = null;
        sipStack = null;
        singleSipLayer = null;
        // Clearing the stored user makes later token registrations and sendMessage calls do
        // nothing until a user is stored again.
        RuntimeInfomation.userdao = null;
    }

    /**
     * The first call returns 1, the next 2, and so on.
     */
    public long getSequenceNumber() {
        // 达到上限后返回1，计数本身不再增加
        long next = 1L;
        if (this.sequenceNumber < Long.MAX_VALUE) {
            next = ++this.sequenceNumber;
        }
        return next;
    }

    public String getHost() {
        try {
            if (TextUtils.isEmpty(LOCAL_EXTERBAL_NET_HOST)) {
                LOCAL_EXTERBAL_NET_HOST = "0.0.0.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LOCAL_EXTERBAL_NET_HOST;
    }

    public int getPort() {
        // E.g. with port 12345 bound and no response yet this returns 12345; after a response with
        // rport 40000 it returns 40000.
        return (LOCAL_EXTERBAL_NET_PORT == 0) ? LOCAL_SIP_PORT : LOCAL_EXTERBAL_NET_PORT;
    }

    /**
     * Handles To and From headers; it splits the URI text at @ and then at :, returning the part
     * after the scheme when the scheme equals hdName, e.g. with token, token:abc@host gives abc
     * and sip:abc@host gives null.
     */
    public String getGroupIdFromToHeader(Header header, String hdName) {

        URI uri = null;

        if (header instanceof ToHeader) {
            uri = ((ToHeader) header).getAddress().getURI();
        } else if (header instanceof FromHeader) {
            uri = ((FromHeader) header).getAddress().getURI();
        }

        String uriContent = uri.toString().split("@")[0];
        String[] token = uriContent.split(":");
        if (token != null && token.length > 1 &&
                token[0].equals(hdName)) {
            return token[1];
        } else {
            return null;
        }
    }

    public void logoutSip() {
        // Sends the expires-0 REGISTER and then stops the stack right away, without waiting for
        // the server's reply.
        sendRequestRegister(RegisterState.outRegister, getmLogonName(), getmPassword(), null);

        removeSipLayer();
        singleSipLayer = null;

        RuntimeInfomation.cleanAll();
    }

}
