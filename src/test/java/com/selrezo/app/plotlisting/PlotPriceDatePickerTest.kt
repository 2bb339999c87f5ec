package com.selrezo.app.plotlisting

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The owner edits a plot on its price step and taps "available from"; with the date picker open the screen is turned (the activity recreated); the picker shows again and the day picked on it fills the field. */
@RunWith(RobolectricTestRunner::class)
class PlotPriceDatePickerTest {
    @Test
    fun aDatePickedAfterATurnFillsAvailableFrom() {
        AppSignIn.signIn("9000000001")
        val screen = Robolectric.buildActivity(NBPostPropertyActivityPlot::class.java,
            Intent(RuntimeEnvironment.getApplication(), NBPostPropertyActivityPlot::class.java).putExtra("propertyId", "p_plot_1").putExtra("page", "2")).setup().visible()
        Finger.tap(screen.get().findViewById(R.id.rl_available_from))
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (AppSignIn.topDialog() as DatePickerDialog).run {
            updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            Finger.tap(getButton(DialogInterface.BUTTON_POSITIVE))
        }
        assertEquals(SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.time), screen.get().findViewById<EditText>(R.id.et_available_from).text.toString())
    }
}
