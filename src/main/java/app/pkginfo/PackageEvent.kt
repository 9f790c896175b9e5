package app.pkginfo

/**
 * An app was installed (or replaced): its package name.
 */
class PackageEvent(@JvmField val packageName: String?)
