/*
 * Holds the settings for one ad banner and lets them be compared, hashed, printed and passed
 * through an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order: adUnitId, then bannerSize, then isPersonalisedAd, then the two nullable fields.
 * Each nullable field is written as a presence int followed by its value only when it is present.
 */
package com.norlebex.admobutils2.admob

import android.os.Parcel
import android.os.Parcelable

class AdmobBannerData(
    val adUnitId: String,
    val bannerSize: AdmobBannerSizeEnum,
    val isPersonalisedAd: Boolean,
    val maxAdContentRating: AdmobContentLevelEnum?,
    val isChildrenDirected: Boolean?) : Parcelable {

    /**
     * Two instances are equal only when all five fields match, and a null rating or null children
     * flag matches only another null.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) {
            return true
        }
        if(other !is AdmobBannerData) {
            return false
        }
        if(this.adUnitId != other.adUnitId) {
            return false
        }
        if(this.bannerSize != other.bannerSize) {
            return false
        }
        if(this.isPersonalisedAd != other.isPersonalisedAd) {
            return false
        }
        if(this.maxAdContentRating != other.maxAdContentRating) {
            return false
        }
        if(this.isChildrenDirected != other.isChildrenDirected) {
            return false
        }
        return true
    }

    /**
     * Combines the fields in the same order as equals, using a multiplier of 31; a false
     * isPersonalisedAd adds 0 and a true one adds 1, and a null nullable field adds 0, so objects
     * that are equal always get the same hash.
     */
    override fun hashCode(): Int {
        var result = adUnitId.hashCode()
        result = 31 * result + bannerSize.hashCode()
        result = 31 * result + (if (isPersonalisedAd) 1 else 0)
        result = 31 * result + (maxAdContentRating?.hashCode() ?: 0)
        result = 31 * result + (isChildrenDirected?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdmobBannerData(adUnitId=$adUnitId, bannerSize=$bannerSize, isPersonalisedAd=$isPersonalisedAd, maxAdContentRating=$maxAdContentRating, isChildrenDirected=$isChildrenDirected)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) =
        with(out) {
            writeString(adUnitId)
            // The enum writes itself as its name string, so the banner size takes up one string
            // slot here.
            bannerSize.writeToParcel(out, flags)
            writeInt(if (isPersonalisedAd) 1 else 0)

            // Writes 1 followed by the rating when one is set, and only 0 when it is null. The
            // reader checks this flag before it reads a rating.
            maxAdContentRating?.let {
                writeInt(1)
                it.writeToParcel(out, flags)
            } ?: writeInt(0)

            // Writes a presence flag and then the value, so null, false and true become 0, then
            // 1,0, then 1,1. For example, a null rating with a true children flag ends the parcel
            // with 0, 1, 1.
            isChildrenDirected?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
        }

    companion object {

        @JvmField
        val CREATOR : Parcelable.Creator<AdmobBannerData> =
            object : Parcelable.Creator<AdmobBannerData> {
                // Reads the values back in exactly the order writeToParcel wrote them; any change
                // to one side must be matched on the other. A null adUnitId string makes the !!
                // throw.
                override fun createFromParcel(parcel : Parcel) : AdmobBannerData =
                    AdmobBannerData(
                        adUnitId = parcel.readString()!!,
                        bannerSize = AdmobBannerSizeEnum.CREATOR.createFromParcel(parcel),
                        isPersonalisedAd = parcel.readInt() != 0,
                        maxAdContentRating = if (parcel.readInt() == 0) null else AdmobContentLevelEnum.CREATOR.createFromParcel(parcel),
                        isChildrenDirected = if (parcel.readInt() == 0) null else (parcel.readInt() != 0)
                    )
                override fun newArray(size : Int) : Array<AdmobBannerData?> = arrayOfNulls(size)
            }
    }
}
