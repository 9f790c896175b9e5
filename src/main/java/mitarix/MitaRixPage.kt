package mitarix

/** The sign-in row of the things-to-fix list, under the name the sign-in menu's click handler uses. */
typealias MitaRixPage = SignInMenuHolder
