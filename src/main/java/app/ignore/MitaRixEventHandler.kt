package app.ignore

import dialog.config.ItemLists
import ignore.IgnoreEvent

internal class MitaRixEventHandler(val owner: IgnoreViewModel, private val kind: Int): Function1<Any?, Unit> {
    override fun invoke(t: Any?) {
        when (kind) {
            0 -> {
                // For kind 0, t must be IgnoreEvent. All three lists are rebuilt through
                // applyIgnore with the event's item key and then published together.
                val event = t as IgnoreEvent
                val current = owner.liveEvents.value as ItemLists?
                val liveEvents = owner.liveEvents
                val ignoredItems = ItemLists()
                // When liveEvents has no value yet, each list is passed to applyIgnore as null.
                ignoredItems.entries.addAll(owner.applyIgnore(event.title, current?.entries))
                ignoredItems.queue.addAll(owner.applyIgnore(event.title, current?.queue))
                ignoredItems.history.addAll(owner.applyIgnore(event.title, current?.history))
                liveEvents.value = ignoredItems
            }
            // Kind 1 and every other kind run the background task.
            1 -> {
                owner.runInBackground()
            }
            else -> {
                owner.runInBackground()
            }
        }
    }
}
