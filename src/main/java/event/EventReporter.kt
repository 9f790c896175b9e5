/*
 * Forwards a blocked page to EventRepository.record as a blocked event. source is not passed on,
 * so both sources are counted alike, and record keeps the event only when the repository's event
 * type is 2.
 */
package event

import events.EventRepository

/**
 * Counts a blocked page of an app for the usage report (source 0: seen by accessibility, 1: by
 * the block handler).
 */
class EventReporter {
    fun report(repository: EventRepository, packageName: String?, source: Int) {
        repository.record(packageName, true)
    }
}
