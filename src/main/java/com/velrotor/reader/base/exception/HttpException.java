package com.velrotor.reader.base.exception;

import java.io.IOException;

/**
 * A server answered with an HTTP error status.
 */
public class HttpException extends IOException {

    private final int statusCode;

    public HttpException(int statusCode, String url) {
        super("HTTP " + statusCode + " for " + url);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
