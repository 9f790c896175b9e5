package sellerel

/** The first-use tip screen is asked to close. */
class CloseTipEvent

/** Something behind the tip screen is working: it shows its progress dialog. */
class TipProgressEvent

/** The tip screen goes on to its final step (the features guide). */
class TipStepEvent

/** The tip screen has closed. */
class TipDismissedEvent

/** The tip screen was left with Back. */
class BackPressedEvent
