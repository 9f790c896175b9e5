package license

/** Posted on the app bus (events.CoroutineScopes) after a licence answer was stored. */
class LicenseCheckedEvent
