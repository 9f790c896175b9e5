/*
 * Lists the HTTP verbs a job can be set to; HTTPGetJob picks GET and HTTPPostJob picks POST.
 */
package com.pelsavio.tmmssuite.service;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
