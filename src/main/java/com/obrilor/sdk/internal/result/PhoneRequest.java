/*
 * Carries one phone number, fixed at construction, for the phone check and code calls.
 */
package com.obrilor.sdk.internal.result;

public class PhoneRequest extends BaseResult {

    private String phone;

    public PhoneRequest(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
