package com.pelsavio.tmmssuite.service;

/**
 * A job failure with the service's error number, and the HTTP status when the server answered
 * with one (0 otherwise).
 */
public class ServiceErrorException extends Exception {
    private final int errno;
    private final int statusCode;

    public ServiceErrorException(int errno) {
        this(errno, 0);
    }

    public ServiceErrorException(int errno, int statusCode) {
        super("service error " + errno + (statusCode != 0 ? ", http " + statusCode : ""));
        this.errno = errno;
        this.statusCode = statusCode;
    }

    public int errno() {
        return errno;
    }

    public int statusCode() {
        return statusCode;
    }
}
