/*
 * Carries the title, subtitle, promotional text, two images and a list of call-to-action items for
 * one piece of content, and writes and reads its own Parcelable form by hand. writeToParcel and
 * CREATOR must walk the fields in the same order: three TextModels, two ImageModels, then a count
 * followed by that many CtaItems.
 */
package com.selrezo.app.models

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

class GenericContent(
    val title: TextModel,
    val subtitle: TextModel,
    val promotionalText: TextModel,
    val thumbnailIcon: ImageModel,
    val cardBackground: ImageModel,
    val cta: List<CtaItem>
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        title.writeToParcel(dest, flags)
        subtitle.writeToParcel(dest, flags)
        promotionalText.writeToParcel(dest, flags)
        thumbnailIcon.writeToParcel(dest, flags)
        cardBackground.writeToParcel(dest, flags)
        // The count is written before the items because the reader sizes its List from it; two
        // CTAs become the int 2 and then two items, and any change to this order misaligns every
        // later read.
        dest.writeInt(cta.size)
        cta.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GenericContent> = object : Parcelable.Creator<GenericContent> {
            override fun createFromParcel(`in`: Parcel): GenericContent {
                return GenericContent(
                    TextModel.CREATOR.createFromParcel(`in`),
                    TextModel.CREATOR.createFromParcel(`in`),
                    TextModel.CREATOR.createFromParcel(`in`),
                    parcelableCreator<ImageModel>().createFromParcel(`in`),
                    parcelableCreator<ImageModel>().createFromParcel(`in`),
                    List(`in`.readInt()) { CtaItem.CREATOR.createFromParcel(`in`) }
                )
            }

            override fun newArray(size: Int): Array<GenericContent?> = arrayOfNulls(size)
        }
    }
}
