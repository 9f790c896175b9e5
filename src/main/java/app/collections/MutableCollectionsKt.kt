@file:JvmName("MutableCollectionsKt")

package app.collections

import java.util.AbstractCollection
import java.util.ArrayList
import java.util.NoSuchElementException

fun <T> AbstractCollection<in T>.addAll(elements: Iterable<T>) {
    // A Collection is added in one bulk addAll. Other iterables are added one element at a time.
    if (elements is Collection) {
        this.addAll(elements)
        return
    }

    for (item in elements) {
        this.add(item)
    }
}

fun <T> ArrayList<in T>.addAll(elements: Array<out T>) {
    this.addAll(elements.asList())
}

/**
 * Removes the last element from this [ArrayList].
 *
 * @throws NoSuchElementException if this list is empty.
 */
fun <T> ArrayList<T>.removeLast() {
    // Checked first, so an empty list throws NoSuchElementException rather than removeAt(-1)'s
    // IndexOutOfBoundsException.
    if (isEmpty())
        throw NoSuchElementException("List is empty.")
    removeAt(lastIndex())
}
