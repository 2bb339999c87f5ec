package app.databinding

import android.view.LayoutInflater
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
        card.executePendingBindings()
        assertEquals("1200 sqft", card.title.text.toString())
        assertEquals("Deposit ₹50,000", card.subtitle.text.toString())
    }
}
