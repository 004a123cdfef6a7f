package com.obrilor.sdk.internal.result;

public class TokenResult extends BaseResult {

    private String token;

    public TokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
