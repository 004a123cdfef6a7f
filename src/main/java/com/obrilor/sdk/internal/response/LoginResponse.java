package com.obrilor.sdk.internal.response;

import java.io.Serializable;
import java.util.List;

public class LoginResponse implements Serializable {

    private int retCode;
    private String retMsg;
    private List<UserItem> data;

    public LoginResponse(int retCode, String retMsg, List<UserItem> data) {
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.data = data;
    }

    public List<UserItem> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "LoginResponse: [retCode=" + retCode + ", retMsg=" + retMsg + ", data=" + data + "]";
    }

    public static class UserItem {
        public String userId;
        public String userName;
        public String nickname;
        public String mobile;
        public String email;
        public String avatar;
        public String token;
        public String expireTime;
        public String status;
    }
}
