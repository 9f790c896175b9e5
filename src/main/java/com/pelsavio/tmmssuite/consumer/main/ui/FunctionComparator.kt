/*
 * Adapts a MapValueComparator, cast to a two-argument function, into a Comparator. compare calls
 * the function with both values and converts its numeric result to an Int, and every mode takes
 * that same path.
 */
package com.pelsavio.tmmssuite.consumer.main.ui

import java.util.Comparator

class FunctionComparator(
    function: MapValueComparator,
    val mode: Int
) : Comparator<Any?> {

    val function: Function2<Any?, Any?, Any?> = function as Function2<Any?, Any?, Any?>

    override fun compare(o1: Any?, o2: Any?): Int {
        return when (mode) {
            0 -> (function.invoke(o1, o2) as Number).toInt()
            1 -> (function.invoke(o1, o2) as Number).toInt()
            else -> (function.invoke(o1, o2) as Number).toInt()
        }
    }
}
