/*
 * Orders app-list entries for sorting, choosing what to compare from `type` and the direction from
 * `order`. `compare` sends types 0–2 to `compareApps` (AppInfo) and types 3–5 to `compareRecords`
 * (BaseAppInfo). It handles type 6 (RecentAppInfo) itself, and any other type treats the items as
 * maps. Each item must be of the class its type expects, or the cast throws ClassCastException.
 * The preinstalled rules in types 3–6 ignore `order`, so those entries lead in either direction.
 */
package app.apkinfo

import app.config.AppUtils
import java.text.Collator
import java.util.Comparator

/**
 * `order` is meant to be 1 or -1; the two public constructors are the only way to build one.
 */
class ItemComparator private constructor(
    val type: Int,
    val order: Int
) : Comparator<Any?> {
    /**
     * Builds a comparator for the map branch: type 7 matches none of the numbered cases in
     * `compare`. `order` is passed through raw, and that branch only tests it for equality with 1.
     */
    constructor(order: Int) : this(7, order)

    /**
     * Maps the flag to a sign, so ascending=false gives order -1 and reverses every comparison
     * that multiplies by it.
     */
    constructor(ascending: Boolean, type: Int) : this(type, if (ascending) 1 else -1)

    /**
     * Type 0 compares by APK size, type 1 by name, and any other type by APK time. The result is
     * then scaled by `order`.
     */
    fun compareApps(app1: AppInfo, app2: AppInfo): Int {
        val result =
            when (type) {
                0 ->
                    AppUtils.compareLongs(app1.apkSize, app2.apkSize)

                // Uses a Collator for the default locale, so names compare by locale rules rather
                // than by raw character codes.
                1 ->
                    Collator.getInstance().compare(app1.appName, app2.appName)

                else ->
                    AppUtils.compareLongs(app1.apkTime, app2.apkTime)
            }

        // Flips the sign for descending sorts: a result of -1 with order -1 returns 1, so app1
        // sorts after app2.
        return result * order
    }

    /**
     * Type 3 compares cache size, type 4 name, and any other type data size. The local `order` is
     * reused as the return value.
     */
    fun compareRecords(app1: BaseAppInfo, app2: BaseAppInfo): Int {
        var order = order
        // Entries with isPreinstalled set come first, whatever the sort order
        if (!app1.isPreinstalled && app2.isPreinstalled) {
            // Returns 1, so the non-preinstalled app1 sorts after the preinstalled app2.
            order = 1
        } else if (app1.isPreinstalled && !app2.isPreinstalled) {
            order = -1
        } else {
            val result =
                when (type) {
                    3 -> AppUtils.compareLongs(app1.cacheSize, app2.cacheSize)
                    4 -> Collator.getInstance().compare(app1.appName, app2.appName)
                    else -> AppUtils.compareLongs(app1.dataSize, app2.dataSize)
                }

            // Multiplies the comparison result by the direction. For example, result 1 with order
            // -1 gives -1.
            order *= result
        }
        return order
    }

    /**
     * Dispatches on `type`. The shadowed `order` is only read by the type 6 and map branches.
     */
    override fun compare(
        obj0: Any?,
        obj1: Any?
    ): Int {
        val order = order

        return when (type) {
            0, 1, 2 -> {
                compareApps(obj0 as AppInfo, obj1 as AppInfo)
            }

            3, 4, 5 -> {
                compareRecords(obj0 as BaseAppInfo, obj1 as BaseAppInfo)
            }

            // Recently used apps: preinstalled entries come first whatever the direction, and the
            // rest sort by last-used time in the chosen direction.
            6 -> {
                val app1 = obj0 as RecentAppInfo
                val app2 = obj1 as RecentAppInfo

                if (!app1.isPreinstalled && app2.isPreinstalled) {
                    1
                } else if (app1.isPreinstalled && !app2.isPreinstalled) {
                    -1
                } else {
                    AppUtils.compareLongs(app1.recentlyUsedTime, app2.recentlyUsedTime) * order
                }
            }

            else -> {
                // Each map must hold a non-null String under "app_name", or the cast throws. When
                // order is not 1, each map must also hold an Int under "app_check_state".
                val recentMap1 = obj0 as Map<String, Any?>
                val recentMap2 = obj1 as Map<String, Any?>
                val collator = Collator.getInstance()
                val s0 = recentMap1["app_name"] as String
                val s1 = recentMap2["app_name"] as String
                // `order` only picks which tie-break chain runs; neither chain multiplies by it,
                // so names always compare in collator order.
                return if (order == 1) {
                    // An entry whose package name equals the fixed string is placed first.
                    // Otherwise the entries sort by name.
                    return if (recentMap1["package_name"] ==
                        "com.pelsavio.tmmspersonal.jp.googleplayversion"
                    ) {
                        -1
                    } else if (recentMap2["package_name"] ==
                        "com.pelsavio.tmmspersonal.jp.googleplayversion"
                    ) {
                        1
                    } else {
                        collator.compare(s0, s1)
                    }
                } else {
                    // Check state 1 sorts before state 2. Other pairs of states, such as equal
                    // states, fall through to the package and name rules.
                    val i1 = recentMap1["app_check_state"] as Int
                    val i2 = recentMap2["app_check_state"] as Int

                    if (i1 == 1 && i2 == 2) {
                        -1
                    } else if (i1 == 2 && i2 == 1) {
                        1
                    } else if (recentMap1["package_name"] ==
                        "com.pelsavio.tmmspersonal.jp.googleplayversion"
                    ) {
                        -1
                    } else if (recentMap2["package_name"] ==
                        "com.pelsavio.tmmspersonal.jp.googleplayversion"
                    ) {
                        1
                    } else {
                        collator.compare(s0, s1)
                    }
                }
            }
        }
    }
}
