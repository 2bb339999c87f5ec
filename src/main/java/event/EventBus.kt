package event

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The checkout's in-process event bus: what is posted or emitted reaches every collector of
 * events() at that moment.
 */
class EventBus @Inject constructor() {

    private val bus = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    fun events(): SharedFlow<Any> = bus

    suspend fun emit(event: Any) = bus.emit(event)

    /**
     * For callers outside a coroutine; an event is dropped only when 64 are already waiting.
     */
    fun post(event: Any) {
        bus.tryEmit(event)
    }
}

/**
 * Events the checkout posts.
 */
sealed class Event {
    object ResetPaymentManager : Event()
}
