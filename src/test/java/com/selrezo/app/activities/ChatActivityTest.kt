package com.selrezo.app.activities

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 34 (chat): a tenant opens a chat with a property's owner, which names the owner and property; a sent message shows in the chat. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    @Test
    fun tenantChatsWithTheOwner() {
        AppSignIn.signIn("9000000002")
        AppPreferences.setUserId("u_tenant1")
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java)
            .putExtra("partner_id", "u_owner1").putExtra("property_id", "p_rent_1")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        AppSignIn.idleUntil { list.adapter != null }
        assertEquals("Asha Rao", chat.findViewById<TextView>(R.id.message).text.toString())
        chat.findViewById<EditText>(R.id.messageEdit).setText("Is it still available?")
        chat.findViewById<android.view.View>(R.id.chatSendButton).performClick()
        AppSignIn.idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val shown = list.getChildAt(0).findViewById<TextView>(R.id.outgoing_message).text.toString()
        assertTrue(shown, shown.contains("Is it still available?"))
    }
}
