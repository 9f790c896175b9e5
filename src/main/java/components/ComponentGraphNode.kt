/*
 * Node of a Firebase Component graph; because equals is not overridden, its two edge sets hold
 * nodes by identity.
 */
package components

import com.google.firebase.components.Component

/**
 * A component in the dependency graph: what it depends on (children) and what depends on it
 * (parents).
 */
class ComponentGraphNode(@JvmField val node: Component<*>) {
    @JvmField
    val children: MutableSet<ComponentGraphNode> = HashSet()

    @JvmField
    val parents: MutableSet<ComponentGraphNode> = HashSet()
}
