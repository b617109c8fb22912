/*
 * Carries an integer code and a float score between processes as a Parcelable, with the CREATOR
 * companion rebuilding instances through the Parcel constructor.
 */
package cn.calmebex.yoyolib.core.aidl

import android.os.Parcel
import android.os.Parcelable

class YCInfo : Parcelable {
    var yoyo_code = 0
    var absolute_score = 0f

    fun getYC(): Int {
        return yoyo_code
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(yoyo_code)
        parcel.writeFloat(absolute_score)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor()

    /**
     * Reads the int and then the float, matching the order writeToParcel writes them; swapping the
     * order would corrupt both fields.
     */
    constructor(parcel: Parcel) : this() {
        yoyo_code = parcel.readInt()
        absolute_score = parcel.readFloat()
    }

    companion object CREATOR : Parcelable.Creator<YCInfo> {
        override fun createFromParcel(parcel: Parcel): YCInfo {
            return YCInfo(parcel)
        }

        override fun newArray(size: Int): Array<YCInfo?> {
            return arrayOfNulls(size)
        }
    }
}
