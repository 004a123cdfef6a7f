/*
 * Login step whose type decides which of name, token and url are filled.
 */
package com.obrilor.sdk.internal.result;

import java.io.Serializable;

public class LoginAction implements Serializable {

    int type;
    String name;
    String token;
    String url;

    /**
     * Type 2 stores the name and token, and type 3 stores the name and puts the token argument
     * into url. Any other type leaves all three null.
     */
    public LoginAction(int type, String name, String token, String password) {
        this.type = type;
        if (type == 2) {
            this.name = name;
            this.token = token;
        } else if (type == 3) {
            this.name = name;
            this.url = token;
        }
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
