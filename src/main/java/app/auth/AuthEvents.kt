package app.auth

/** A purchase, or a sign-in that unlocked the licence, is done: purchase pages close. */
class PurchaseEvent

/**
 * The licence server answered a sign-in (GetLicenseRequest for a login): whether the account's
 * licence is already a full one, and whether a licence of it may be moved to this device.
 */
class SignInEvent(
    /** The account's licence is already full ("F"), so nothing needs moving. */
    @JvmField val alreadyActivated: Boolean,
    /** The account has a licence that may be transferred to this device. */
    @JvmField val licenseAvailable: Boolean,
    /** The job id of the licence request; callers match it against the request they made. */
    @JvmField val token: String?,
    /** The account's available TMMS licence key, if any. */
    @JvmField val licenseKey: String?,
    /** The account's available Ti licence, if any. */
    @JvmField val licenseToken: String?
)

/** The first sign-in of this install completed. */
class SignInEvent2

/** The licence transfer page is left. */
class ExitEvent

/** The sign-in flow is finished: the pages that waited for it close. */
class FinishEvent

/** A token was obtained without the sign-in page (single sign-on). */
class TokenEvent
