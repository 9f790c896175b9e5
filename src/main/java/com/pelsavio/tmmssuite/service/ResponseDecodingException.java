/*
 * Checked exception from ProtocolJsonParser.parseResponse, carrying either a message or the
 * JSONException that stopped the parse.
 */
package com.pelsavio.tmmssuite.service;

/**
 * A server answer that could not be read as the expected response.
 */
public class ResponseDecodingException extends Exception {
    public ResponseDecodingException(String message) {
        super(message);
    }

    public ResponseDecodingException(Throwable cause) {
        super(cause);
    }
}
