package app.progress;

/**
 * Accumulates a running count against a total.
 */
public final class ProgressTracker {

    public long done;

    public int step = 1;

    public long total;


    public final void addProgress(long bytes) {
        long newDone = this.done + bytes;
        this.done = newDone;

        long total = this.total;
        // Guards against dividing by zero or a negative total. done still accumulates.
        if (total <= 0) {

            return;
        }

        // Percentage of the total; computed but not used.
        long percent = (newDone * 100L) / total;
    }
}
