/*
 * Immutable wrapper that keeps one AppInfo request in a public final field.
 */
package app.pkginfo;

import issue.report.AppInfo;

public final class RequestHolder {
    public final AppInfo request;

    public RequestHolder(AppInfo request) {
        this.request = request;
    }
}
