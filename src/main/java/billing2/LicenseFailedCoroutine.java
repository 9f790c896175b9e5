/*
 * Reacts to a license-failed event by starting a new purchase query through BillingManager. The
 * result goes to a BillingKeyedCallbacks built from the event's order id. create and invoke copy
 * the event into a new instance bound to the given continuation and run it at once. The body never
 * suspends, and it returns as soon as the query call returns.
 */
package billing2;

import com.pelsavio.tmmssuite.service.BillingSetLicenseFailedEvent;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class LicenseFailedCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final BillingSetLicenseFailedEvent event;

    public LicenseFailedCoroutine(BillingSetLicenseFailedEvent billingSetLicenseFailedEvent, Continuation continuation) {
        super(2, continuation);
        this.event = billingSetLicenseFailedEvent;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> completion) {
        return new LicenseFailedCoroutine(event, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        return ((LicenseFailedCoroutine) create(p1, p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        BillingManager manager = BillingManager.INSTANCE;
        String orderId = this.event.getOrderId();
        // The query gets null as its first argument and a callback built from the order id and the
        // constant 2, passed unchanged.
        BillingManager.queryPurchases(null, new androidx.room.BillingKeyedCallbacks(orderId, 2));
        return Unit.INSTANCE;
    }
}
