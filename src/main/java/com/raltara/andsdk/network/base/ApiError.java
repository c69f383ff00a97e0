package com.raltara.andsdk.network.base;

/**
 * Failure reported by the server in the response envelope.
 */
public final class ApiError {
    public final int code;
    public final String message;

    public ApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
