/*
 * Writes one property schedule, reads it back by property id, and checks the slot status derived
 * from its "true" owner answer and its visit id.
 */
package app.contacts

import com.selrezo.app.models.PropertyScheduleData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    @Test
    fun ownerAcceptedScheduleReadsBackAsAccepted() {
        val db = LocalDatabase.getInstance().openWriteDatabase()
        // the owner said yes ("true") to the visit slot for p_rent_1
        db.insertPropertySchedule(PropertyScheduleData("v_1", "2026-01-02", "10:00 AM", "Friday", "See you", "p_rent_1", "true", true))
        val read = db.getPropertySchedule("p_rent_1")
        // The handle is closed before the asserts, so they check only the object already read.
        db.closeDatabase()
        assertEquals(PropertyScheduleData.SlotStatus.OWNER_ACCEPTED, read!!.slotStatus)
        assertEquals("v_1", read.visitID)
    }
}
