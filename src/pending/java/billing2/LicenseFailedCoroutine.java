package billing2;

import com.pelsavio.tmmssuite.service.BillingSetLicenseFailedEvent;

import app.coroutine.Continuation2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import suspending.SuspendLambda;

/**
 * Coroutine body run when setting a license fails; it queries purchases for the order named by the
 * event.
 */
public final class LicenseFailedCoroutine extends SuspendLambda implements Function2 {
    public final BillingSetLicenseFailedEvent event;

    public LicenseFailedCoroutine(BillingSetLicenseFailedEvent billingSetLicenseFailedEvent, Continuation2 continuation) {
        super(2, continuation);
        this.event = billingSetLicenseFailedEvent;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 completion) {
        return new LicenseFailedCoroutine(event, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((LicenseFailedCoroutine) create(p1, (Continuation2) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        BillingManager manager = BillingManager.INSTANCE;
        String orderId = this.event.getOrderId();
        // The first argument is null; the order id and the constant 2 travel together in the
        // second argument.
        BillingManager.queryPurchases(null, new androidx.room.b_2(orderId, 2));
        return Unit.INSTANCE;
    }
}
