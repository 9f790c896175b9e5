package sellerel

/** The first-use tip screen is asked to close. */
class CloseTipEvent

/** Something behind the tip screen is working: it shows its progress dialog. */
class TipProgressEvent

/** The tip screen goes on to its final step (the features guide). */
open class TipStepEvent

/** The licence check found no licence while the tip screen is up: it goes on to its final step. */
class SelleRelEvent : TipStepEvent()

/** The tip screen has closed. */
class TipDismissedEvent

/** The tip screen was left with Back. */
class BackPressedEvent
