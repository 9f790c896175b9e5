/*
 * Wraps one element in an immutable one-element list from java.util.Collections.
 */
@file:JvmName("ListBuildersKt")

package app.collections

internal fun <T> listOfSingle(element: T): List<T> = java.util.Collections.singletonList(element)
