/*
 * Reports a click, share or call on a property item; the click also passes the tapped view.
 */
package callbacks2;

import android.view.View;

import com.selrezo.app.models.PropertyItem;

public interface PropertyActionListener {

    void onPropertyClick(View view, PropertyItem listingDetailsDataItem);
    void onPropertyShare(final PropertyItem listingDetailsDataItem);
    void onPropertyCall(final PropertyItem listingDetailsDataItem);
}
