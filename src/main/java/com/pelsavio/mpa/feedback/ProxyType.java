/*
 * Proxy protocols; ProxyConfig.toString writes the constant's name as the scheme.
 */
package com.pelsavio.mpa.feedback;

public enum ProxyType {
    Http,
    Socks4,
    Socks5,
}
