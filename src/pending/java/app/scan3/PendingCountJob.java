package app.scan3;

import java.util.Iterator;
import java.util.List;

import app.coroutine.Continuation2;
import app.coroutine.impl.SuspendLambda;
import app.debug.DebugLog;
import sss.ResultUtils;
import app.scan2.ScanQueue;
import app.scan2.ScanStats;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that logs the first pending queue item and reads the completed count and the
 * risk, virus and cleaner counters.
 */
public final class PendingCountJob extends SuspendLambda implements Function2 {
    public final int pageIndex;
    public final ScanAgent state;

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each call builds a new job through create, so runs never share state.
        return ((PendingCountJob) create((CoroutineScope) p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure handed to the resume before touching the queue.
        ResultUtils.throwIfFailure(result);
        List snapshot = ScanQueue.pendingItems;
        Iterator items = snapshot.iterator();

        // Nothing pending means the job finishes immediately.
        if (!items.hasNext()) {
            return Unit.INSTANCE;
        }

        // Only the head item is read.
        Object item = items.next();
        DebugLog.logItem(item);

        int stat1 = state.completed;
        int stat2 = ScanStats.getTotalRiskCount();
        int stat3 = ScanStats.getVirusCount();
        int stat4 = ScanStats.getCleanerPuaCount();

        throw null;
    }

    public PendingCountJob(int pageIndex, ScanAgent state, Continuation2 completion) {
        super(2, completion);
        this.pageIndex = pageIndex;
        this.state = state;
    }

    @Override
    public final Continuation2 create(Object outerObject, Continuation2 completion) {
        // pageIndex and state carry over so the copy behaves like the original.
        return new PendingCountJob(pageIndex, state, completion);
    }
}
