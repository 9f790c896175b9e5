/*
 * Single-method callback that hands one boolean result to its listener.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

/**
 * Receives one boolean, such as whether scrolling is allowed.
 */
public interface BooleanCallback {
    void onResult(boolean value);
}
