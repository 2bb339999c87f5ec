package chat;

import android.os.Bundle;

/**
 * A subscription to one event type that receives the posted data: give a listener, or override
 * onEvent.
 */
public class ActionHandler implements EventListener {
    private final EventType type;
    private final EventListener listener;

    public ActionHandler(EventType type, EventListener listener) {
        this.type = type;
        this.listener = listener;
    }

    public ActionHandler(EventType type) {
        this(type, null);
    }

    public EventType getType() {
        return type;
    }

    @Override
    public void onEvent(Bundle data) {
        if (listener != null) {
            listener.onEvent(data);
        }
    }
}
