/*
 * Holds one optional PushMessageListener; it stays null until a caller assigns one.
 */
package app.push2

import com.moengage.pushbase.push.PushMessageListener

class PushListenerHolder {
    var listener: PushMessageListener? = null
}
