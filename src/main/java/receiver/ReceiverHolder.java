/*
 * Links the main entry and its licence-result receiver in both directions, and holds a job created
 * along with the holder.
 */
package receiver;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

/**
 * Holds the main entry and the licence-result receiver registered for it, so the receiver can
 * reach the entry and the entry can unregister the receiver in onDestroy.
 */
public final class ReceiverHolder {
    /** The main entry activity. */
    public Object insertAdapter;
    /** The licence-result receiver, created once by MainEntryInitTask. */
    public Object database;
    /**
     * Created with a null parent, so it is a root job that no other job's cancellation reaches.
     */
    public final CompletableJob clearStatement = JobKt.Job(null);

    public ReceiverHolder(Object entry) {
        this.insertAdapter = entry;
    }
}
