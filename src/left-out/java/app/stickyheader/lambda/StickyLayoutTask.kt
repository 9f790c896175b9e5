/*
 * Packs two deferred actions behind one zero-argument function. Each secondary constructor sets a
 * kind and stores either the layout manager or a PatternEntry as source, and invoke casts source
 * back according to that kind.
 */
package app.stickyheader.lambda

import com.airbnb.epoxy.stickyheader.StickyHeaderLinearLayoutManager

import pattern.IndexedPattern

import pattern.PatternEntry

import kotlin.jvm.internal.Lambda

class StickyLayoutTask private constructor(
    @JvmField val kind: Int,
    @JvmField val index: Int,
    @JvmField val source: Any,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        // Only the private constructor could pair a kind with the wrong source, so these casts
        // hold for objects built through the public constructors.
        return when (kind) {
            0 -> StickyHeaderLinearLayoutManager.u(source as StickyHeaderLinearLayoutManager, index)
            else -> IndexedPattern(index, (source as PatternEntry).name)
        }
    }

    /**
     * Kind 1 makes invoke build an IndexedPattern from index and the entry's name.
     */
    constructor(index: Int, pattern: PatternEntry) : this(
        1, index, pattern
    )

    constructor(manager: StickyHeaderLinearLayoutManager, index: Int) : this(
        0, index, manager
    )
}
