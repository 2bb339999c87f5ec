/*
 * Offers the same click, share and call callbacks for a property item as PropertyActionListener,
 * plus click and call callbacks for a society item.
 */
package callbacks2;

import android.view.View;

import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.SocietyItem;

public interface PropertyItemListener {

    void onPropertyClick(View view, PropertyItem listingDetailsDataItem);
    void onPropertyShare(final PropertyItem listingDetailsDataItem);
    void onPropertyCall(final PropertyItem listingDetailsDataItem);

    void onSocietyClick(SocietyItem societyItem);
    void onSocietyCall(SocietyItem societyItem);

}
