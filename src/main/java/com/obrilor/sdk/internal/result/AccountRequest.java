/*
 * Bundles the phone (as account name), password and SMS code of a register or password-reset call;
 * the fields are set once in the constructor and only read after.
 */
package com.obrilor.sdk.internal.result;

public class AccountRequest extends BaseResult {

    private String accountName;
    private String password;
    private String code;

    public AccountRequest(String accountName, String password, String code) {
        this.accountName = accountName;
        this.password = password;
        this.code = code;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }
}
