/*
 * Carries only the flagged app's package name, fixed at construction.
 */
package app.event;

/**
 * Posted when the real-time scan finds a privacy risk in an app.
 */
public final class PrivacyIssueEvent {
    public final String pkgName;

    public PrivacyIssueEvent(String pkgName) {
        this.pkgName = pkgName;
    }
}
