package com.student.chatmodule.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings and state of the running module: the servers' addresses, the IM address the UM server
 * gave, the signed-in user and the executor for background work.
 */
public class RuntimeInfomation {
    /** The SIP domain (host:port) the student registers in; the UM server answers for it. */
    public static String DPF_DOMAIN = "chat.example:5060";
    /** The UM server's HTTP address. */
    public static String UM_DOMAIN = "chat.example";

    /**
     * Set from the UM server's answer; null and 0 after cleanAll until set again.
     */
    public static String IMIP;
    public static int IM_PROTOCOL_Port;
    public static int IM_MSG_Port;

    /**
     * null while nobody is signed in; JobHomeWorkJson then sends an empty token.
     */
    public static UserDao userdao;

    /**
     * Shared for the life of the process and never shut down. It makes threads as needed and
     * reuses idle ones.
     */
    public static final ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * The domains and the executor are kept; only the IM address and the user are forgotten.
     */
    public static void cleanAll() {
        IMIP = null;
        IM_PROTOCOL_Port = 0;
        IM_MSG_Port = 0;
        userdao = null;
    }

    /** The signed-in user: the token the UM server gave and the user info it sent. */
    public static class UserDao {
        private String token;
        private String name;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
