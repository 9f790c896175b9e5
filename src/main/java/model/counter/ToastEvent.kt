/*
 * Immutable event carrying one nullable package name, read through getPackageName.
 */
package model.counter

/** Asks for the pre-install hint while [packageName] (an app store) is in front. */
class ToastEvent(private val packageName: String?) {
    fun getPackageName(): String? = packageName
}
