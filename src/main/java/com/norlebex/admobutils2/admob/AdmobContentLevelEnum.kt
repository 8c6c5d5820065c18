/*
 * Lists the content rating levels, each with a short label, and makes them Parcelable by writing
 * each level as its constant name.
 */
package com.norlebex.admobutils2.admob

import android.os.Parcel
import android.os.Parcelable

enum class AdmobContentLevelEnum(val label: String) : Parcelable {
    G_General_audiences_3up("G"),
    PG_Parental_guidance_7up("PG"),
    T_Teen_12up("T"),
    MA_Mature_audiences_16up("MA");
    
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the constant name, not the label, so createFromParcel can read it back with
        // valueOf.
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<AdmobContentLevelEnum> =
            object : Parcelable.Creator<AdmobContentLevelEnum> {
                // Throws when the name read matches no constant or is null. Renaming a constant
                // breaks parcels that were written before the rename.
                override fun createFromParcel(parcel : Parcel) =
                    AdmobContentLevelEnum.valueOf(parcel.readString()!!)
                override fun newArray(size : Int) : Array<AdmobContentLevelEnum?> = arrayOfNulls(size)
            }
    }
}
