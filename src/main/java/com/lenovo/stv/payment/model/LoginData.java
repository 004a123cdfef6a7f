/*
 * The object that fastjson fills from the account service's login JSON. Data nests a Session,
 * which holds the session id and user name, and an Info, which holds the account id. Any object
 * missing from the reply stays null, so readers check data, session and info before reaching
 * sessionId, userName or id.
 */
package com.lenovo.stv.payment.model;

/** The account service's login reply: status, message and, on success, the session and account. */
public class LoginData {
    public int code;
    public String status;
    public String message;
    public Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public Session session;
        public Info info;

        public Session getSession() {
            return session;
        }

        public Info getInfo() {
            return info;
        }
    }

    public static class Session {
        public String sessionId;
        public String userName;

        public String getSessionId() {
            return sessionId;
        }

        public String getUserName() {
            return userName;
        }
    }

    public static class Info {
        public String id;

        public String getId() {
            return id;
        }
    }
}
