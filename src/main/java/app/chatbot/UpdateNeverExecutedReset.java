/*
 * When invoked, sets the stored flag "is_update_never_executed" to true in the scan stats store
 * and returns null.
 */
package app.chatbot;

import com.pelsavio.tmmssuite.consumer.MainService;

import kotlin.jvm.functions.Function0;

import app.scan.check.AppCheckManager;
import app.scan2.ScanStats;
import constants.Defaults;

public final class UpdateNeverExecutedReset implements Function0 {
    @Override
    public final Object invoke() {
        AppCheckManager appCheckManager = MainService.billingManager;
        int value = Defaults.DEFAULT_COUNT;
        // The value written is always true, whatever the flag held before.
        ScanStats.INSTANCE.getStatsStore().putBoolean("is_update_never_executed", true);
        return null;
    }
}
