package chat;

import android.os.Bundle;

/**
 * Hears an event together with the data posted with it (an empty bundle when none was).
 */
public interface EventListener {
    void onEvent(Bundle data);
}
