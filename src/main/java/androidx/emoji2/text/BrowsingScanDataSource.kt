package androidx.emoji2.text

import android.content.Context

/**
 * The data source handed to the URL-rating scanners (BrowsingScanner.dataSource,
 * NetworkConfig.handler): the application context their requests are made with. Case 0 only.
 */
class BrowsingScanDataSource(@JvmField val context: Context, @JvmField val caseId: Int)
