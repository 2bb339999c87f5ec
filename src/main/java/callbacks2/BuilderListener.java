/*
 * Callback contract for a screen listing builder items. It covers clicks, removal and editing by
 * position, adding, refreshing, and detail and location updates for an item id. It also covers
 * selecting a property, binding one into two text views, raw JSON, a count change, a newly added
 * builder with its Context, and save, cancel and done.
 */
package callbacks2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.PropertyItem;

import org.json.JSONObject;

public interface BuilderListener {
    public void onItemClick(View view, int listPos2);
    public void onItemRemove(int position);
    public void onItemEdit(int position);
    public void onAddClick();
    public void onRefresh();
    /**
     * The three counts arrive as strings, not numbers, and come with the item id and product type.
     */
    void onDetailsChanged(int itemId, boolean fromActivity, String listingsCount, String actionCount, String enquiryCount, PropertyItem.ProductType productType);
    void onPropertySelected(PropertyItem listingDetailsDataItem);
    void onPropertyBound(PropertyItem listingDetailsDataItem, TextView tvBHK, TextView tvLocality);
    void onTextChanged(String text);
    void onLocationChanged(int itemId, String latitude, String longitude, String locality, String city);
	void onJsonReceived(JSONObject jsonObject);

    void onCountChanged(int count);
    void onBuilderAdded(BuilderItem addDetails, Context context);

    public void onSave();
    public void onCancel();
    public void onDone();
}
