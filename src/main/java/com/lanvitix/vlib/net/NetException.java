/*
 * Carries the HTTP status and the API's error type next to the exception message; a null type is
 * stored as "" so getType never returns null.
 */
package com.lanvitix.vlib.net;

/**
 * An error answer of the vote API: its HTTP code, the error type the API names (e.g.
 * "vote.already_voted"; "" when the answer names none) and its message, if any.
 */
public class NetException extends Exception {

    private final String type;
    private final int code;

    public NetException(String type, int code, String message) {
        super(message);
        this.type = type == null ? "" : type;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
