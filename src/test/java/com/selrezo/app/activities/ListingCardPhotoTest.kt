package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PropertyMediaItemBinding
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.R
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 5 (browse listings): a card's photo strip holds the property's photo, loaded into its image view through Glide.
 * The photo's address is the fixed outside image host, which this machine cannot reach, so Glide sets the card's
 * placeholder (the rent image) as its error image.
 */
@RunWith(RobolectricTestRunner::class)
class ListingCardPhotoTest {
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun theCardLoadsItsPhotoThroughGlide() {
        AppController.getInstance().listingType = 201
        val search = PropertySearchData().apply { productType = PropertyItem.ProductType.RENT; placeId = "loc_koramangala" }
        val intent = Intent(RuntimeEnvironment.getApplication(), NewListingActivity::class.java).putExtra("property_search_data", search)
        val list = Robolectric.buildActivity(NewListingActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.listing_recycler)
        idleUntil { list.adapter!!.itemCount > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        // p_rent_1, the seed's property with a photo
        val photos = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("₹35000") }.findViewById<RecyclerView>(R.id.featuresList)
        assertEquals(1, photos.childCount)
        val photo = (DataBindingUtil.getBinding<ViewDataBinding>(photos.getChildAt(0)) as PropertyMediaItemBinding).thumbnailView
        idleUntil { photo.drawable != null }
        assertEquals(R.drawable.pinned_7f0806c2, shadowOf(photo.drawable).createdFromResId)
    }
}
