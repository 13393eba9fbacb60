/*
 * Carries a failed reply's numeric code alongside its message text.
 */
package com.galmetra.network.model;

/**
 * An API reply whose code is not success; the message is the server's text.
 */
public class ApiError extends RuntimeException {
    /**
     * Never 200 when thrown by CheckGsonResponseBodyConverter, which throws only for other codes.
     */
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
