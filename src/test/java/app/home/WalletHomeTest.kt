/*
 * Signs a user in and writes the wallet node, then starts the splash and follows it to the
 * launcher. It waits until the launcher starts the gratification dialog activity, builds that
 * activity from the intent it was started with, and checks its title. After the continue tap, a
 * single-value read of the same node confirms the stored text now carries the read flag.
 */
package app.home

import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.activities.WalletGratificationDialogActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 21 (wallet): for a signed-in user, the launcher's settings turn the wallet on and it listens for the cashback the server leaves in the user's wallet node, which opens the gratification dialog over the home; its button marks it read. */
@RunWith(RobolectricTestRunner::class)
class WalletHomeTest {
    @Test
    fun cashbackOpensTheGratificationDialogOverTheHome() {
        AppSignIn.signIn("9000000002")
        val node = FirebaseDatabase.getInstance().getReference("users/u_tenant1/wallet/ig")
        // The payload is stored as one JSON string, not as child nodes, which is why it is read
        // back with getValue(String) below; its mainText is the expected dialog title.
        node.setValue("""{"content":{"mainText":"You got 50 cashback","buttonText":"Continue"},"wallet":{"balance":200,"active":true}}""")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        // Advances the main looper by 3 s so the splash gets as far as starting its next screens.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // Each nextStartedActivity call consumes one intent; the sequence skips the earlier ones,
        // and first throws if the launcher was never started.
        val start = generateSequence { shadowOf(splash).nextStartedActivity }.first { it.component?.className == NBLauncherActivity::class.java.name }
        Robolectric.buildActivity(NBLauncherActivity::class.java, start).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peekNextStartedActivity does not consume the intent, so the next statement can still
        // take it with nextStartedActivity.
        AppSignIn.idleUntil { app.peekNextStartedActivity()?.component?.className == WalletGratificationDialogActivity::class.java.name }

        val dialog = Robolectric.buildActivity(WalletGratificationDialogActivity::class.java, app.nextStartedActivity).setup().get()
        assertEquals("You got 50 cashback", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        Finger.tap(dialog.findViewById(R.id.btnContinue))
        // The continue button finishes the dialog activity.
        assertTrue(dialog.isFinishing)
        var read = ""
        // The listener fills read on the main looper, which idleUntil then spins for at most 20 s.
        node.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { read = snapshot.getValue(String::class.java)!! }
            override fun onCancelled(error: DatabaseError) {}
        })
        AppSignIn.idleUntil { read.isNotEmpty() }
        // The check is a substring match on the stored JSON text, not a parsed field.
        assertTrue(read.contains("\"isRead\":true"))
    }
}
