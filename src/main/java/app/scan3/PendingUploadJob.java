/*
 * Coroutine body that reports progress to a pending listener. Each launch snapshots the pending
 * list of the scan2 ScanAgent singleton. If the list has entries, it logs the first one and reads
 * the session fields from the captured state and the risk totals from ScanStats. Only that first
 * entry receives onProgress, with state.progress as its argument. create clones the captured state
 * into a new instance per launch, and invoke runs it immediately with Unit as the resume value.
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

public final class PendingUploadJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ScanAgent state;

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PendingUploadJob) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        List snapshot = app.scan2.ScanAgent.INSTANCE.getPendingItems();
        Iterator iterator = snapshot.iterator();
        // With no pending entry the job returns Unit and no listener is called.
        if (!iterator.hasNext()) {
            return Unit.INSTANCE;
        }

        Object item = iterator.next();
        DebugLog.log(item);

        int dbSize = state.progress;
        String scanId = state.sessionId;
        String filePath = state.sessionTag;
        int localId = state.completed;
        int curSize = state.total;
        int total = ScanStats.getTotalRiskCount();
        int virus = ScanStats.getVirusCount();
        int cleaner = ScanStats.getCleanerPuaCount();
        ((ProgressCallback) item).onProgress(dbSize);
        return Unit.INSTANCE;
    }

    public PendingUploadJob(ScanAgent state, Continuation completion) {
        super(2, completion);
        this.state = state;
    }

    @Override
    public final Continuation create(Object outerObject, Continuation completion) {
        return new PendingUploadJob(state, completion);
    }
}
