/*
 * Inflates the carousel card binding with no parent, sets a CarouselCardModel, runs the pending
 * bindings, and reads the title and subtitle views. The second test binds a model without
 * propertySize and then one with it on the same binding. That checks that visibility and text
 * follow the latest model, not the one bound before.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Recommended-property card of the listings: the size line shows the size, the line under it the deposit. */
@RunWith(RobolectricTestRunner::class)
class CarouselCardBindingTest {
    @Test
    fun cardShowsSizeAndDeposit() {
        val card = CarouselCardBinding2.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, false) as CarouselCardBindingImpl
        card.setModel(CarouselCardModel(id = "p1", title = "2 BHK", deposit = "50,000", propertySize = "1200 sqft", shortlisted = false, isOwnerLive = false))
        // Setting the model only schedules the bindings, and the views change when they are
        // executed.
        card.executePendingBindings()
        assertEquals("1200 sqft", card.title.text.toString())
        // The deposit string is shown unchanged after the prefix: "50,000" becomes "Deposit
        // ₹50,000".
        assertEquals("Deposit ₹50,000", card.subtitle.text.toString())
    }

    @Test
    fun aCardReusedForAListingWithASizeShowsTheSize() {
        val card = CarouselCardBinding2.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, false) as CarouselCardBindingImpl
        // propertySize is left at its default, so this first bind has no size for the title.
        card.setModel(CarouselCardModel(id = "p2", title = "1 BHK", deposit = "20,000", shortlisted = false, isOwnerLive = false))
        card.executePendingBindings()
        card.setModel(CarouselCardModel(id = "p3", title = "3 BHK", deposit = "90,000", propertySize = "1650 sqft", shortlisted = false, isOwnerLive = false))
        card.executePendingBindings()
        // Visibility is checked as well as text, because the bind without a size could have
        // changed it.
        assertEquals(View.VISIBLE, card.title.visibility)
        assertEquals("1650 sqft", card.title.text.toString())
    }
}
