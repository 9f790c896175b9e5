/*
 * Keeps the state of a suspended PatternUpdater.waitForPattern call between resumptions. The
 * public fields hold values that must survive a suspension. On resume, invokeSuspend stores the
 * result, marks label and calls waitForPattern again with this same object.
 */
package wellenia;

import com.pelsavio.mars.marssdk.scan.ScanEngine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScanContinuation extends ContinuationImpl {
    // locals kept across suspension points
    public PatternUpdater updater;
    public ScanEngine engine;
    public long startTime;
    public Object result;
    public int label;
    public final PatternUpdater scanner;

    public ScanContinuation(final PatternUpdater scanner, final Continuation continuation) {
        super(continuation);
        this.scanner = scanner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // ORs in the sign bit and leaves the lower bits of the label as they were; for example,
        // label 1 becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return PatternUpdater.waitForPattern(this.scanner, this);
    }
}
