package callbacks2;

import com.selrezo.app.models.PropertyItem;

/**
 * A property card's shortlist state after a change, a tap on its shortlist icon, and a tap on the card.
 */
public interface PropertyStateListener {
    void onShortlistStateChanged(boolean isShortlisted);
    void onShortlistClicked(boolean isShortlisted);
    void onPropertyClicked(PropertyItem property);
}
