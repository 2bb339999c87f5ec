package chat;

/**
 * A subscription to one event type that needs no data. An inactive subscription stays registered
 * but is skipped.
 */
public class ChatEvent {
    private final EventType type;
    private final ChatEventListener listener;
    private boolean active = true;

    public ChatEvent(EventType type, ChatEventListener listener) {
        this.type = type;
        this.listener = listener;
    }

    public EventType getType() {
        return type;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    void deliver() {
        if (active) {
            listener.onEvent();
        }
    }
}
