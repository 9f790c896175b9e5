/*
 * Runs as a coroutine body that posts a ResultCode event built from firstFlag and mode to the
 * shared event bus and then, if launchSettings is set, opens a settings screen chosen by the
 * mode's ordinal. invoke makes a fresh instance bound to the given continuation through create and
 * runs invokeSuspend on it at once with Unit, so each launch works on its own copy of the captured
 * values.
 */
package app.chatbot;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import app.binding.SocialScanUpdater;
import app.result.ResultCode;
import sss.ResultUtils;
import events.EventBus;
import events.CoroutineScopes;
import enums.OrdinalMapper;
import permission.PermissionChecker;

public final class ActionSettingsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean firstFlag;
    public final boolean initialFlag;
    public final int mode;
    public final boolean launchSettings;
    public final SocialScanUpdater settingsSource;

    public ActionSettingsCoroutine(boolean firstFlag, boolean initialFlag, int mode, boolean launchSettings, SocialScanUpdater socialScanUpdater, Continuation continuation) {
        super(2, continuation);
        this.firstFlag = firstFlag;
        this.initialFlag = initialFlag;
        this.mode = mode;
        this.launchSettings = launchSettings;
        this.settingsSource = socialScanUpdater;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ActionSettingsCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.throwOnFailure(result);
        // The event is posted before any settings screen opens, whether or not launchSettings is
        // set.
        EventBus.post(CoroutineScopes.getEventBus(), new ResultCode(this.firstFlag, this.mode));
        if (this.launchSettings) {
            // The mode's ordinal selects which settings screen to open
            int modeOrdinal = OrdinalMapper.ordinal(this.mode);
            // Ordinals 1 and 2 both open the app's own settings, 6 passes 4 to openSettings, 8
            // passes 3, and any other ordinal opens nothing.
            if (modeOrdinal != 1 && modeOrdinal != 2) {
                if (modeOrdinal == 6) {
                    PermissionChecker.openSettings(this.settingsSource.context, 4);
                } else if (modeOrdinal == 8) {
                    PermissionChecker.openSettings(this.settingsSource.context, 3);
                }
            } else {
                PermissionChecker.openAppSettings(this.settingsSource.context);
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // All five captured values are copied, initialFlag included, so the new instance acts like
        // this one.
        return new ActionSettingsCoroutine(this.firstFlag, this.initialFlag, this.mode, this.launchSettings, this.settingsSource, continuation);
    }
}
