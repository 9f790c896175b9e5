/*
 * Wraps a GooglePlayAccessibility instance in a BaseHolder subtype, so it can go wherever a
 * BaseHolder is expected.
 */
package scan.gpblocker;

import com.pelsavio.tmmssuite.scan.internal.gpblocker.GooglePlayAccessibility;

public final class AccessibilityHolder extends BaseHolder {
    public final GooglePlayAccessibility accessibility;

    public AccessibilityHolder(GooglePlayAccessibility gpa) {
        this.accessibility = gpa;
    }
}
