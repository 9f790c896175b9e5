package com.pelsavio.tmmssuite.consumer.sss

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so it can travel in an Intent; url and source may be null.
 */
@Parcelize
class SssDeepLinkData(val url: String?, val source: String?, val enabled: Boolean) : Parcelable
