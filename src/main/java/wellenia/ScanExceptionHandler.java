/*
 * Handles an uncaught exception from a scan coroutine. It prints the stack trace and reports code
 * 10 through the ScanAgent callback's launchUpdate. It then posts a ScanStatusEvent of -1 on the
 * default EventBus, resets PatternUpdater's state and reports code 10 for the scanner's background
 * flag.
 */
package wellenia;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import org.greenrobot.eventbus.EventBus;

import app.scan2.ScanAgent;

import events.ScanStatusEvent;

public final class ScanExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final PatternUpdater scanner;

    @Override
    public void handleException(final CoroutineContext coroutineContext, final Throwable t) {
        t.printStackTrace();
        // background ^ true is the negation of background, passed as the last argument.
        ScanAgent.getCallback().launchUpdate(false, true, 10, scanner.background ^ true);
        EventBus.getDefault().post(new ScanStatusEvent(-1));
        PatternUpdater.resetState();
        PatternUpdater.reportResult(scanner.background, 10);
    }

    public ScanExceptionHandler(final CoroutineExceptionHandler.Key key, final PatternUpdater scanner) {
        super(key);
        this.scanner = scanner;
    }
}
