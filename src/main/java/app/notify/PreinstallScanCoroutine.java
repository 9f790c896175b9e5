/*
 * Coroutine body that records one pre-install scan result. It writes a scan-history row when
 * state.packageName is non-empty or the cloud privacy level is above 0, and then always adds a
 * PREINSTALLSCAN event whose flags say whether that name was present and whether the level reached
 * 3. Both steps run in one pass with no suspension point.
 */
package app.notify;

import app.AppContextHolder;
import app.chatbot.AppUtils;
import kotlin.coroutines.Continuation;
import com.tencent.mmkv.MMKV;
import com.pelsavio.mpa.MpaUtils;
import constants.ValueHolder;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import issue.report.AppInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import prefs.AppPrefs;

public final class PreinstallScanCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AppInfo state;
    public final String packageName;

    @Override
    public final Object invoke(Object p, Object p2) {
        // Standard suspend-lambda entry: a fresh copy bound to the given continuation runs the
        // body once.
        return ((PreinstallScanCoroutine) create((CoroutineScope) p, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure result.
        kotlin.ResultKt.throwOnFailure(obj);
        boolean z = true;
        CharSequence developer = this.state.packageName;
        // history is only written when a developer is known or a risk was found
        if ((developer != null && developer.length() != 0) || this.state.cloudInfo.privacyLevel > 0) {
            int i = ValueHolder.DEFAULT_COUNT;
            String str = this.state.appName;
            String str2 = this.packageName;
            String str3 = this.state.packageName;
            long currentTimeMillis = System.currentTimeMillis();
            MMKV mmkv = AppPrefs.mmkv;
            // Source is 2 for external apps and 1 otherwise; state.packageName fills two slots,
            // and the constructor's packageName sits between the app name and the first of them.
            AppUtils.provideScanHistoryRepository().insertHistory(this.state.isExternal ? 2 : 1, 3, this.state.cloudInfo.privacyLevel, this.state.cloudInfo.newAddLevel, currentTimeMillis, str, str2, str3, this.state.cloudInfo.path, this.state.packageName, this.state.cloudInfo.newAddLeak, this.state.behaviorLeak);
        }
        CharSequence developer2 = this.state.packageName;
        int i2 = (developer2 != null && developer2.length() != 0) ? 1 : 0;
        // Example: level 2 writes history but sends 0 here; level 3 or more sends 1.
        if (this.state.cloudInfo.privacyLevel < 3) {
            z = false;
        }
        MpaUtils.getEventRepositoryForQuery(AppContextHolder.context).addEvent(1, i2, z ? 1 : 0, 0, System.currentTimeMillis(), "PREINSTALLSCAN");
        return Unit.INSTANCE;
    }

    public PreinstallScanCoroutine(AppInfo appInfo, String str, Continuation continuation2) {
        super(2, continuation2);
        this.state = appInfo;
        this.packageName = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new PreinstallScanCoroutine(this.state, this.packageName, continuation2);
    }
}
