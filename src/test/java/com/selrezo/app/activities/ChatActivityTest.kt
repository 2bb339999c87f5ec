package com.selrezo.app.activities

import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.models.ChatMessage
import com.selrezo.app.utilities.FirebaseHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 34 (chat): a tenant opens a property owner's chat link through the launcher; the chat names the owner, and a message typed and sent goes to the owner. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    @Test
    fun tenantChatsWithTheOwnerTheLinkNames() {
        AppSignIn.signIn("9000000002")
        val link = Uri.parse("https://www.homeportal.example/chat?receiverId=u_owner1&propertyId=p_rent_1")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        var opened: Intent? = null
        AppSignIn.idleUntil { (shadowOf(splash.application).nextStartedActivity ?: shadowOf(splash).nextStartedActivity)?.takeIf { it.component?.className == ChatActivity::class.java.name }?.also { opened = it } != null }
        val chat = Robolectric.buildActivity(ChatActivity::class.java, opened).setup().get()
        AppSignIn.idleUntil { chat.findViewById<TextView>(R.id.message).text.isNotEmpty() }
        assertEquals("Asha Rao", chat.findViewById<TextView>(R.id.message).text.toString())
        chat.findViewById<EditText>(R.id.messageEdit).setText("Is it still available?")
        Finger.tap(chat.findViewById(R.id.chatSendButton))
        var receiver: String? = null
        FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseInstance()).getReference("chat_message").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) {
                receiver = s.children.map { it.getValue(ChatMessage::class.java)!! }.lastOrNull { it.message == "Is it still available?" }?.receiver
            }
            override fun onCancelled(e: DatabaseError) {}
        })
        AppSignIn.idleUntil { receiver != null }
        assertEquals("u_owner1", receiver)
    }
}
