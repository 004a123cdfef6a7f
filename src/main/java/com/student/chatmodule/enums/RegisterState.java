package com.student.chatmodule.enums;

/** The kinds of REGISTER: first, answering the challenge, renewal with the token, sign-out. */
public enum RegisterState {
    /**
     * Declared in the order a registration goes through, with sign-out last.
     */
    initRegister, authenticationRegistered, tokenRegister, outRegister
}
