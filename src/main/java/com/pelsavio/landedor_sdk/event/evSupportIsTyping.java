/*
 * An empty event; its arrival is the whole message.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Support is typing.
 */
public class evSupportIsTyping {
    public evSupportIsTyping() {
    }
}
