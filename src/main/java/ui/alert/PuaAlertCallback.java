/*
 * Kotlin function callback that closes the PUA alert when a package event names the alert's
 * package. The action code tells which event type the argument is, and so which cast to apply.
 */
package ui.alert;

import com.pelsavio.appmanager.util.PackageChangeInfo;
import com.pelsavio.tmmssuite.antimalware.scan.RealtimeAlert4PUA;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.pkginfo.PackageEvent;

public final class PuaAlertCallback implements Function1 {

    public final int action; // 0: PackageEvent; other: PackageChangeInfo
    public final RealtimeAlert4PUA alert;

    public PuaAlertCallback(RealtimeAlert4PUA pua, int action) {
        this.action = action;
        this.alert = pua;
    }

    @Override
    public Object invoke(Object of) {
        RealtimeAlert4PUA alert = this.alert;
        switch (action) {
            default:
                // Unlike the PackageEvent branch, this branch checks nothing for null and compares
                // the names ignoring case.
                PackageChangeInfo p = (PackageChangeInfo) of;
                if (p.packageName.equalsIgnoreCase(alert.pkgName)) {
                    alert.finish();
                }
                break;
            case 0:
                PackageEvent packageEvent = (PackageEvent) of;
                if (packageEvent != null) {
                    String str = packageEvent.packageName;
                    // The null checks let a missing event or package name pass through without
                    // closing the alert; this comparison is case-sensitive.
                    if (str != null && str.equals(alert.pkgName)) {
                        alert.finish();
                        break;
                    }
                }
                break;
        }
        // Unit is returned in every branch because the Kotlin function type must return a value.
        return Unit.INSTANCE;
    }

}
