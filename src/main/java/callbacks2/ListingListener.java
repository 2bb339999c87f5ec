/*
 * Callback contract for a listing screen: item clicks, removal and editing by position, adding,
 * refreshing, detail and location updates, property selection and binding into two text views,
 * text changes, raw JSON and count changes.
 */
package callbacks2;

import android.view.View;
import android.widget.TextView;

import com.selrezo.app.models.PropertyItem;

import org.json.JSONObject;

public interface ListingListener {
    public void onItemClick(View view, int listPos2);
    public void onItemRemove(int position);
    public void onItemEdit(int position);
    public void onAddClick();
    public void onRefresh();
    void onDetailsChanged(int itemId, boolean fromActivity, String listingsCount, String actionCount, String enquiryCount, PropertyItem.ProductType productType);
    void onPropertySelected(PropertyItem listingDetailsDataItem);
    void onPropertyBound(PropertyItem listingDetailsDataItem, TextView tvBHK, TextView tvLocality);
    void onTextChanged(String text);
    void onLocationChanged(int itemId, String latitude, String longitude, String locality, String city);
	void onJsonReceived(JSONObject jsonObject);
    /**
     * Unlike BuilderListener, this adds a retry hook and has no save, cancel, done or
     * builder-added callbacks.
     */
    void onRetry();
    void onCountChanged(int count);
}
