package callbacks2;

import com.selrezo.app.models.PropertyItem;

/**
 * Visibility, loading state and the current PropertyItem, each reported separately.
 */
public interface PropertyStateListener {
    void onVisibilityChanged(boolean visible);
    void onLoadingChanged(boolean loading);
    void onPropertyChanged(PropertyItem property);
}
