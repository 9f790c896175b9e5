/*
 * Kotlin callback whose behaviour is picked by kind. Kind 0 takes a Boolean and, when it is true,
 * passes the in_app_update_versions remote value to InAppUpdateHelper.checkCloudConfig. Kind 1
 * takes a PageResult and, if web guard is on, sets need_show_notification_after_restart to true
 * and is_accessibility_lost_issue_recorded to false in A11yPrefs. Any other kind only casts its
 * argument to Boolean.
 */
package app.alarm;

import app.Utils;
import app.chatbot.PageResult;
import app.inappupdate.InAppUpdateHelper;
import app.remoteconfig.RemoteConfigManager;

import com.tencent.mmkv.MMKV;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import permission.PermissionChecker;

import a11y.A11yPrefs;

public final class ResultHandler implements Function1<Object, Unit> {
    public final int kind ;

    public ResultHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Unit invoke(Object object) {
        switch (this.kind) {
            case 0:
                // A null argument fails when booleanValue unboxes it, and a non-Boolean argument
                // fails at the cast.
                Boolean bool = (Boolean) object;
                if (bool.booleanValue()) {
                    InAppUpdateHelper.checkCloudConfig(RemoteConfigManager.getValue("in_app_update_versions"), false);
                }
                return Unit.INSTANCE;
            case 1:
                // An argument of any other type throws ClassCastException here.
                PageResult event = (PageResult) object;
                Utils.logNoticeTagged("MainService", "permission request page finished, check and log wtp status");
                if (PermissionChecker.isWebGuardOn()) {
                    Utils.logSevereTagged("A11yNotiManager", "webGuardOn");
                    MMKV mmkv = A11yPrefs.getMmkv();
                    mmkv.encode("need_show_notification_after_restart", true);
                    mmkv.encode("is_accessibility_lost_issue_recorded", false);
                }
                return Unit.INSTANCE;
            default:
                Boolean ignored = (Boolean) object;
                return Unit.INSTANCE;
        }
    }
}
