/*
 * Keeps two static subscription lists, one for ChatEvent and one for ActionHandler, that register
 * and unregister change. post always delivers on the main thread: directly when called there,
 * otherwise through a Handler on the main looper that is created on first need. For each post,
 * deliver calls every matching ChatEvent before any matching ActionHandler. A null bundle is
 * replaced by an empty one, so handlers never receive null.
 */
package chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's in-process event bus. Subscriptions (ChatEvent without data, ActionHandler with data)
 * are kept until unregistered; post delivers an event to every subscription of its type, on the
 * main thread, in the order they registered. A post from another thread is handed to the main
 * thread.
 */
public final class EventBus {

    /**
     * Copy-on-write lists iterate over a snapshot. Registering or unregistering from another
     * thread, or from inside a callback, therefore never throws ConcurrentModificationException.
     */
    private static final List<ChatEvent> chatEvents = new CopyOnWriteArrayList<>();
    private static final List<ActionHandler> actionHandlers = new CopyOnWriteArrayList<>();
    private static Handler mainHandler;

    private EventBus() {
    }

    public static void register(ChatEvent event) {
        // contains uses equals, which neither ChatEvent nor ActionHandler overrides. The same
        // object is kept once, while two equal-looking subscriptions are both kept.
        if (event != null && !chatEvents.contains(event)) {
            chatEvents.add(event);
        }
    }

    public static void register(ActionHandler handler) {
        if (handler != null && !actionHandlers.contains(handler)) {
            actionHandlers.add(handler);
        }
    }

    public static void unregister(ChatEvent event) {
        chatEvents.remove(event);
    }

    public static void unregister(ActionHandler handler) {
        actionHandlers.remove(handler);
    }

    public static void post(EventType type) {
        post(type, new Bundle());
    }

    public static void post(final EventType type, final Bundle data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(type, data == null ? new Bundle() : data);
            return;
        }
        // The class lock ensures that two background threads posting at once create only one
        // handler.
        synchronized (EventBus.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(type, data == null ? new Bundle() : data);
            }
        });
    }

    private static void deliver(EventType type, Bundle data) {
        // Matches are collected before any is called. A subscription unregistered by an earlier
        // callback in the same post still gets this event, while one registered during delivery
        // does not. Inactive ChatEvents are matched but skip themselves in deliver.
        List<ChatEvent> events = new ArrayList<>();
        for (ChatEvent event : chatEvents) {
            if (event.getType() == type) {
                events.add(event);
            }
        }
        for (ChatEvent event : events) {
            event.deliver();
        }
        List<ActionHandler> handlers = new ArrayList<>();
        for (ActionHandler handler : actionHandlers) {
            if (handler.getType() == type) {
                handlers.add(handler);
            }
        }
        for (ActionHandler handler : handlers) {
            handler.onEvent(data);
        }
    }
}
