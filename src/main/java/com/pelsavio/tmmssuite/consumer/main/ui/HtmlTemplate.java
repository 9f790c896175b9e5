/*
 * Immutable pair of a template name and its HTML text.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

/**
 * An HTML page registered by name in app.registry.ComponentRegistry.
 */
public final class HtmlTemplate {
    public final String name;
    public final String html;

    public HtmlTemplate(String name, String html) {
        this.name = name;
        this.html = html;
    }
}
