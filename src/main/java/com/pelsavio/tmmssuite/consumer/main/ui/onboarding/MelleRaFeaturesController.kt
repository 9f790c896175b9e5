/*
 * On each model build, adds every model in the public list to the controller in list order.
 * Callers fill or change the list and then request a model build for the change to appear.
 */
package com.pelsavio.tmmssuite.consumer.main.ui.onboarding

import android.content.Context
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyModel

/** Epoxy controller of the intro's feature cards: it shows [models] in order. */
class MelleRaFeaturesController(val context: Context) : EpoxyController() {
    val models = ArrayList<EpoxyModel<*>>()

    override fun buildModels() {
        for (model in models) {
            model.addTo(this)
        }
    }
}
