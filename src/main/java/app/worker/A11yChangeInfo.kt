package app.worker

/**
 * A change of the app in front: its package and the class of its window. Two changes are equal
 * when both names are.
 */
data class A11yChangeInfo(@JvmField val packageName: String?, @JvmField val className: String?)
