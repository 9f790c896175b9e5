package com.google.gson.internal;

/**
 * Marker interface of DataHolder's roles; no member is called through it.
 */
public interface m_2 {
}
