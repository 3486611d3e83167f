package com.quararen.renovace2;

/**
 * A server reply that did not carry a usable result: getCode() is the reply's code (200 with no
 * data, or the failure code the server sent), the message is the server's message.
 */
public class RenovaceException extends RuntimeException {
    private final int code;

    public RenovaceException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
