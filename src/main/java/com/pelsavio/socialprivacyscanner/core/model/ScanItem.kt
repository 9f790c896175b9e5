/*
 * Describes one scanned setting: its current value, its possible values and the values that count
 * as risky.
 */
package com.pelsavio.socialprivacyscanner.core.model

import java.io.Serializable

class ScanItem : Serializable {
    var itemId: String? = null
    var title: String? = null
    var desc: String? = null
    var possibleValueMap: Map<Int, String?>? = null
    var riskSet: Set<String?>? = null
    var current: String? = null
    /**
     * True only when riskSet is set and contains current; a null current counts if riskSet holds
     * null.
     */
    val isRisk: Boolean
        get() = if (riskSet != null) {
            riskSet!!.contains(current)
        } else false

    /**
     * Applies the same check to a given value instead of current.
     */
    fun isRisk(value: String): Boolean {
        return if (riskSet != null) {
            riskSet!!.contains(value)
        } else false
    }
}
