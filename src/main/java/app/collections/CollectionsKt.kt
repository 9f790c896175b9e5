/*
 * List helpers: factories from varargs, size-based narrowing of read-only lists, an index overflow
 * error and a last-index extension that gives -1 on an empty list.
 */
@file:JvmName("CollectionsKt")

package app.collections

import java.util.ArrayList

fun <T> listOf(vararg elements: T): List<T> = if (elements.size > 0) elements.asList() else emptyList()

@PublishedApi
internal fun <T> optimizeReadOnlyList(list: List<T>) : List<T> {
    // Lists of two or more elements come back unchanged, not copied.
    return when (list.size) {
        0 -> emptyList()
        1 -> listOfSingle(list[0])
        else -> list
    }
}

fun <T> arrayListOf(vararg elements: T): ArrayList<T> = if (elements.isEmpty()) ArrayList<T>() else ArrayList(elements.asList())

internal fun throwIndexOverflow() {
    throw ArithmeticException("Index overflow has happened.")
}

/**
 * Returns the last index of the list.
 */
@PublishedApi
internal fun <T> List<T>.lastIndex(): Int = size - 1
