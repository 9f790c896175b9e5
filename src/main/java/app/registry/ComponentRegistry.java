/*
 * Static registry that maps names to HtmlTemplate objects; findComponent returns the stored
 * template, or null when the name has no entry.
 */
package app.registry;

import com.pelsavio.tmmssuite.consumer.main.ui.HtmlTemplate;

import java.util.HashMap;

public abstract class ComponentRegistry {
    public static final HashMap components = new HashMap();

    public static boolean initialized = false;

    public static HtmlTemplate findComponent(String name) {
        HtmlTemplate result = null;
        if (components != null && components.containsKey(name)) {
            // Values are cast to HtmlTemplate, so an entry of another type throws
            // ClassCastException here.
            result = ((HtmlTemplate) components.get(name));
        }
        return result;
    }
}
