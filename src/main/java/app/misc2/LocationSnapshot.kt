/*
 * Holds a Location together with its provider, address, country code and a verified flag, as
 * read-only properties set once in the constructor.
 */
package app.misc2

import android.location.Location

class LocationSnapshot(location: Location, provider: String?, address: String?, countryCode: String?, verified: Boolean) {
    val location: Location
    val provider: String?
    val countryCode: String?
    val address: String?
    val isVerified: Boolean

    init {
        this.location = location
        this.provider = provider
        this.address = address
        this.countryCode = countryCode
        isVerified = verified
    }
}
