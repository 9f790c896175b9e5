/*
 * Plain mutable holder for an item's code, title and url.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public final class ItemInfo {
    public int code;
    public String title;
    public String url;
}
