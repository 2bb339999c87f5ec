package chat;

/**
 * Hears an event that carries no data.
 */
public interface ChatEventListener {
    void onEvent();
}
