/*
 * Epoxy adapter carrying an event bus and a position, with diffing enabled at construction.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import events.EventBus
import com.airbnb.epoxy.EpoxyAdapter

class ClickBusModel(
    val clickBus: EventBus,
    val position: Int
) : EpoxyAdapter() {

    init {
        enableDiffing()
    }
}
