/*
 * A Runnable that dispatches on caseId, and only case 9 does work; every other case returns at
 * once. In case 9 the owner is an AlarmScheduler whose fields act as the lock (alarmManager), the
 * mapping function (pendingIntent), the last posted output (owner) and the LiveData to post to
 * (receiver).
 */
package androidx.appcompat.widget;

import androidx.arch.core.util.Function;
import androidx.lifecycle.MutableLiveData;

import app.repack.AlarmScheduler;

/**
 * Runnables by case, each with its owner and one value.
 * 9: AlarmScheduler as a mapped-LiveData observer, run on its task executor: maps the new input
 *    under the lock and posts the output when it differs from the last one (owner keeps that one).
 */
public final class i_2 implements Runnable {
    public final int caseId;
    public final Object owner;
    public final Object value;

    public i_2(int caseId, Object owner, Object value) {
        this.caseId = caseId;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 9: {
                AlarmScheduler observer = (AlarmScheduler) this.owner;
                // Mapping, comparing and storing run under one lock, so no two runs holding it can
                // both see the same old output and post it twice.
                synchronized (observer.alarmManager) {
                    Object output = ((Function) observer.pendingIntent).apply(this.value);
                    Object current = observer.owner;
                    // This is a null-aware inequality test: null after null posts nothing, and
                    // null to a value or a value to an unequal one posts. For example, last "a"
                    // and new "a" is skipped.
                    if ((current == null && output != null) || (current != null && !current.equals(output))) {
                        observer.owner = output;
                        ((MutableLiveData) observer.receiver).postValue(output);
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
