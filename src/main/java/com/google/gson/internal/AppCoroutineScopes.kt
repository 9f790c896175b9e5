package com.google.gson.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Coroutine scopes of the app: the process-wide one, or a new one for a single piece of work. */
object AppCoroutineScopes {
    /** The process-wide scope (the same as n_2.c()). */
    @JvmStatic
    fun getScope(): CoroutineScope = n_2.c()

    /** A new scope of its own, on the default dispatcher, whose jobs fail independently. */
    @JvmStatic
    fun newScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
