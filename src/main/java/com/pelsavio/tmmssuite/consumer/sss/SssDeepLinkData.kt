package com.pelsavio.tmmssuite.consumer.sss

import android.os.Parcel
import android.os.Parcelable

/**
 * The license-update deep link of the account dashboard: access token, account id (CAID) and
 * whether the license is an SSS one. Travels as the key_sss_deep_link extra to the main entry.
 */
class SssDeepLinkData(val token: String?, val caid: String?, val isSss: Boolean) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readInt() != 0)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(token)
        dest.writeString(caid)
        dest.writeInt(if (isSss) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SssDeepLinkData> {
        override fun createFromParcel(parcel: Parcel): SssDeepLinkData = SssDeepLinkData(parcel)

        override fun newArray(size: Int): Array<SssDeepLinkData?> = arrayOfNulls(size)
    }
}
