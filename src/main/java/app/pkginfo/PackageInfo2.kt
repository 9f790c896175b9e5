/*
 * Exposes the constructor's package name string, unchanged, as a read-only property.
 */
package app.pkginfo

class PackageInfo2(pkgName: String) {
    val packageName = pkgName
}
