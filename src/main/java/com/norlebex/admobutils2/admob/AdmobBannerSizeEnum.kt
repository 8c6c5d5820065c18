/*
 * Lists the banner sizes a banner can ask for, and makes each size Parcelable by writing it as its
 * constant name.
 */
package com.norlebex.admobutils2.admob

import android.os.Parcel
import android.os.Parcelable

enum class AdmobBannerSizeEnum : Parcelable {
    BANNER,
    FLUID,
    FULL_BANNER,
    LARGE_BANNER,
    LEADERBOARD,
    MEDIUM_RECTANGLE,
    SEARCH,
    SMART_BANNER,
    WIDE_SKYSCRAPER,
    ADAPTIVE_FULLWIDTH;
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the name is stored, so renaming or removing a constant stops older parcels that
        // hold that name from being read.
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<AdmobBannerSizeEnum> =
            object : Parcelable.Creator<AdmobBannerSizeEnum> {
                // valueOf throws IllegalArgumentException for a name that no constant has, and the
                // !! throws when the string read is null.
                override fun createFromParcel(parcel : Parcel) =
                    AdmobBannerSizeEnum.valueOf(
                        parcel.readString()!!
                    )
                override fun newArray(size : Int) : Array<AdmobBannerSizeEnum?> = arrayOfNulls(size)
            }
    }
}
