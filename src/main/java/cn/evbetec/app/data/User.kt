/*
 * Signed-in user record that travels between components as a Parcelable and compares by value as a
 * data class.
 */
package cn.evbetec.app.data

import android.os.Parcel
import android.os.Parcelable

data class User(val userName: String?, val playerApi: String?, val code: String?) : Parcelable {

    /**
     * Fields are written in the same order that createFromParcel reads them back; changing one
     * order without the other mixes the values up. Null strings pass through writeString and
     * readString.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(playerApi)
        parcel.writeString(code)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel) = User(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<User>(size)
        }
    }
}
