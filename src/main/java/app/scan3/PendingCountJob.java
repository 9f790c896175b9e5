/*
 * Coroutine body that tells a pending progress listener a page has finished. Each launch snapshots
 * the pending list of the scan2 ScanAgent singleton. If the list has entries, it logs the first
 * one, reads the completed count from the captured state and the risk, virus and cleaner totals
 * from ScanStats, and calls onComplete with pageIndex on that first entry only. create copies
 * pageIndex and state into a fresh instance for each launch, and invoke runs that copy at once.
 */
package app.scan3;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import debug.DebugLog;
import progress.ProgressCallback;
import app.scan2.ScanStats;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PendingCountJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int pageIndex;
    public final ScanAgent state;

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PendingCountJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A resumed result that carries a failure is rethrown here, before any work starts.
        kotlin.ResultKt.throwOnFailure(result);
        List snapshot = app.scan2.ScanAgent.INSTANCE.getPendingItems();
        Iterator items = snapshot.iterator();

        // An empty pending list ends the job with no callback at all.
        if (!items.hasNext()) {
            return Unit.INSTANCE;
        }

        Object item = items.next();
        DebugLog.log(item);

        int stat1 = state.completed;
        int stat2 = ScanStats.getTotalRiskCount();
        int stat3 = ScanStats.getVirusCount();
        int stat4 = ScanStats.getCleanerPuaCount();

        ((ProgressCallback) item).onComplete(pageIndex);
        return Unit.INSTANCE;
    }

    public PendingCountJob(int pageIndex, ScanAgent state, Continuation completion) {
        super(2, completion);
        this.pageIndex = pageIndex;
        this.state = state;
    }

    @Override
    public final Continuation create(Object outerObject, Continuation completion) {
        return new PendingCountJob(pageIndex, state, completion);
    }
}
