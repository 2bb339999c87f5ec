package com.selrezo.app.activities

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.models.ChatMember
import com.selrezo.app.models.ChatMessage
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.FirebaseHelper
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Job 34 (chat): a tenant who contacted an owner finds the owner in the inbox (a message link), opens a chat that names the owner, and a sent message shows in it and not in another owner's chat, the inbox then lists both chats (a row reopens its chat), and its Feedback tab asks about the properties contacted, a property leaving it once its answers end; a chat link (job 1) opens the chat with the owner it names, who receives what is sent. */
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

        val answered = mutableListOf<String>()   // the addresses of the app's requests answered, as their answers come in
        AppController.getInstance().requestQueue.addRequestFinishedListener(RequestQueue.RequestFinishedListener<Any> { answered += it.url })
        val inbox = Robolectric.buildActivity(FeedbackActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/app_deeplink_msg", FeedbackActivity::class.java)).setup().get()
        AppSignIn.idleUntil { answered.any { it.startsWith(ApiUrls.userProfileContactsV3Url) } }   // the inbox asks for the contacted owners as it opens, and its sheet lists those it holds when it opens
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
        fun send(chat: ChatActivity, text: String): RecyclerView {
            val list = chat.findViewById<RecyclerView>(R.id.chat_list)
            val input = chat.findViewById<EditText>(R.id.messageEdit)
            Finger.tap(input)
            input.setText(text)
            Finger.tap(chat.findViewById<View>(R.id.chatSendButton))
            AppSignIn.idleUntil { list.childCount > 0 }
            return list
        }
        val list = send(chatWith("Asha Rao"), "Is it still available?")
        assertEquals(1, list.adapter!!.itemCount)
        val shown = list.getChildAt(0).findViewById<TextView>(R.id.outgoing_message).text.toString()
        assertTrue(shown, shown.contains("Is it still available?"))
        // the other owner's chat, opened from the inbox too, does not show it
        val kiran = chatWith("Kiran Shah")
        val other = kiran.findViewById<RecyclerView>(R.id.chat_list)
        assertEquals(Finger.texts(other).toString(), 0, other.adapter!!.itemCount)
        send(kiran, "Can I visit on Sunday?")
        // the inbox lists both chats (the server keeps each member's chat session), and a row reopens its chat
        val chats = inbox.findViewById<RecyclerView>(R.id.rv_conversations)
        AppSignIn.idleUntil { Finger.shown(chats, "Asha Rao") != null && Finger.shown(chats, "Kiran Shah") != null }
        assertTrue(Finger.texts(chats).toString(), Finger.shown(chats, "Can I visit on Sunday?")!!.height > 0)
        Finger.tap(chats.findContainingItemView(Finger.shown(chats, "Asha Rao")!!)!!)
        val again = AppSignIn.opened(inbox, ChatActivity::class.java).findViewById<RecyclerView>(R.id.chat_list)
        AppSignIn.idleUntil { again.childCount > 0 }
        assertTrue(Finger.texts(again).toString(), Finger.texts(again).any { it.startsWith("Is it still available?") })
        // the inbox's Feedback tab asks about each property contacted, the latest first: an answer brings the next question, after the last the property leaves
        Finger.tap(Finger.shown(inbox.window.decorView, "Feedback")!!)
        val cards = inbox.findViewById<RecyclerView>(R.id.recyclerView)
        fun answer(question: String, with: String) {
            AppSignIn.idleUntil { Finger.shown(cards, question) != null || Finger.scrollUntil(cards) { Finger.shown(cards, question) != null } }
            assertTrue(Finger.texts(cards).toString(), Finger.scrollUntil(cards) { Finger.shown(cards, question) != null && Finger.shown(cards, with) != null })
            Finger.tap(Finger.shown(cards, with)!!)
        }
        answer("Did you speak to the owner?", "Yes, I spoke to the owner")
        answer("Did you visit the property?", "Yes, I visited it")
        AppSignIn.idleUntil { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); Finger.texts(cards).none { it.contains("Powai") } }
        assertTrue(Finger.texts(cards).toString(), Finger.texts(cards).none { it.contains("Powai") })   // the answered flat has left the list
        val sent = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("property_feedback").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        assertEquals(listOf("p_rent_4 Yes, I spoke to the owner", "p_rent_4 Yes, I visited it"), sent.map { it.getString("propertyId") + " " + it.getString("answer") })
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

    /** Job 34: the inbox labels each chat partner by type; after a partner with no type, a partner of a type the app does not know still shows that type. */
    @Test
    fun aPartnerOfAnUnknownTypeKeepsItsLabelAfterOneWithNoType() {
        val untyped = ChatMember("u_n", "Ravi", null, "p_rent_1", "", "", "rent")
        val broker = ChatMember("u_b", "Mina", "BROKER", "p_rent_4", "", "", "rent")
        untyped.typeInString
        assertEquals("BROKER", broker.typeInString)
        assertEquals("BROKER", broker.typeInString)
    }
}
