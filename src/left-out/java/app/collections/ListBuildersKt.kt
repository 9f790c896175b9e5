/*
 * Casts a list to c_2, throws if its e is set, otherwise calls f, sets d and returns it.
 */
package app.collections

import xi.c_2

fun <E> build(builder: List<E>): c_2<E> {
    val listBuilder = builder as c_2<E>

    if (listBuilder.e != null) {
        throw IllegalStateException()
    }
    listBuilder.f()
    listBuilder.d = true
    return listBuilder
}

internal fun <T> listOfSingle(element: T): List<T> = java.util.Collections.singletonList(element)
