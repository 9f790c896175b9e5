/*
 * Stores the received sku and renewal flag on CustomizedSettingsController, then posts an
 * ActionRunnable of the same kind to its handler.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Receives (isAutoRenewing, sku) for the account's auto-renew subscription, or (false, null) when
 * there is none. The manage-subscription link then opens that subscription's store page.
 */
public final class AccountStatusCallback implements Function2<Object, Object, Object> {
    public final CustomizedSettingsController controller;
    public final int kind;

    public AccountStatusCallback(CustomizedSettingsController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object isAutoRenewing, Object sku) {
        controller.pendingAccount = (String) sku;
        // Boolean.TRUE.equals treats null and false alike, so only an explicit true clears
        // refreshing; (false, null) sets it to true.
        controller.refreshing = !Boolean.TRUE.equals(isAutoRenewing);
        controller.mainHandler.post(new ActionRunnable(controller, kind));
        return Unit.INSTANCE;
    }
}
