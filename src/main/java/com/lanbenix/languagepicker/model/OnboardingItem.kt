/*
 * A slide's title, description and image resource, made Parcelable by hand so lists of slides can
 * travel in an intent.
 */
package com.lanbenix.languagepicker.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes

/** One onboarding slide. */
data class OnboardingItem(val title: String, val description: String, @DrawableRes val image: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(description)
        dest.writeInt(image)
    }

    companion object CREATOR : Parcelable.Creator<OnboardingItem> {
        /**
         * Fields are read in the order writeToParcel wrote them; a string that reads back as null
         * becomes empty.
         */
        override fun createFromParcel(source: Parcel) =
            OnboardingItem(source.readString().orEmpty(), source.readString().orEmpty(), source.readInt())

        override fun newArray(size: Int) = arrayOfNulls<OnboardingItem>(size)
    }
}
