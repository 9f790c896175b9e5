package components

import com.google.firebase.components.Qualified

/**
 * A provided type, single-valued or a set contribution.
 */
data class DependencyKey(val anInterface: Qualified<*>, val set: Boolean)
