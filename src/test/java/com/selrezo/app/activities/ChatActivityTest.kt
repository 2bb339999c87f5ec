package com.selrezo.app.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.models.ChatMessage
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.FirebaseHelper
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 34 (chat): a tenant who contacted an owner finds the owner in the inbox (a message link), opens a chat that names the owner, and a sent message shows in it and not in another owner's chat, and its Feedback tab opens the feedback list; a chat link (job 1) opens the chat with the owner it names, who receives what is sent. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    @Test
    fun tenantChatsWithTheOwner() {
        AppSignIn.signIn("9000000344")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        for (id in listOf("p_rent_1", "p_rent_4")) {   // Asha Rao's flat and Kiran Shah's
            val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java,
                PropertyInDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id, "RENT", "deeplink", false)).setup().get()
            AppSignIn.idleUntil { details.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
            Finger.tap(details.findViewById(R.id.closeBut))
            AppSignIn.idleUntil { shadowOf(details).nextStartedActivity != null }
        }

        val inbox = Robolectric.buildActivity(FeedbackActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/app_deeplink_msg", FeedbackActivity::class.java)).setup().get()
        val loaded = System.currentTimeMillis() + 1500   // the inbox asks for the contacted owners as it opens
        AppSignIn.idleUntil { System.currentTimeMillis() > loaded }
        fun chatWith(owner: String): ChatActivity {
            Finger.tap(inbox.findViewById(R.id.open_bottom_sheet))
            val contacts = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.callbacks)
            AppSignIn.idleUntil { contacts.childCount > 0 }
            assertTrue(Finger.texts(contacts).toString(), Finger.scrollUntil(contacts) { Finger.shown(contacts, owner) != null })
            Finger.tap(contacts.findContainingItemView(Finger.shown(contacts, owner)!!)!!.findViewById(R.id.unlock_my_feed_btn))
            val chat = AppSignIn.opened(inbox, ChatActivity::class.java)
            AppSignIn.idleUntil { chat.findViewById<RecyclerView>(R.id.chat_list).adapter != null && chat.findViewById<EditText>(R.id.messageEdit).isEnabled }
            assertEquals(owner, chat.findViewById<TextView>(R.id.message).text.toString())
            return chat
        }
        val chat = chatWith("Asha Rao")
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        val input = chat.findViewById<EditText>(R.id.messageEdit)
        Finger.tap(input)
        input.setText("Is it still available?")
        Finger.tap(chat.findViewById<View>(R.id.chatSendButton))
        AppSignIn.idleUntil { list.childCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        val shown = list.getChildAt(0).findViewById<TextView>(R.id.outgoing_message).text.toString()
        assertTrue(shown, shown.contains("Is it still available?"))
        // the other owner's chat, opened from the inbox too, does not show it
        val other = chatWith("Kiran Shah").findViewById<RecyclerView>(R.id.chat_list)
        assertEquals(Finger.texts(other).toString(), 0, other.adapter!!.itemCount)
        // the inbox's Feedback tab shows the properties awaiting the user's feedback (none yet)
        Finger.tap(Finger.shown(inbox.window.decorView, "Feedback")!!)
        val none = "Properties that you have shown interest in, will appear here."
        AppSignIn.idleUntil { Finger.shown(inbox.window.decorView, none) != null }
        assertEquals(none, Finger.shown(inbox.window.decorView, none)?.text.toString())
    }

    @Test
    fun tenantChatsWithTheOwnerTheLinkNames() {
        AppSignIn.signIn("9000000002")
        val link = Uri.parse("https://www.homeportal.example/chat?receiverId=u_owner1&propertyId=p_rent_1")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, AppSignIn.openLink(Intent(Intent.ACTION_VIEW, link), ChatActivity::class.java)).setup().get()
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
