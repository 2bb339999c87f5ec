/*
 * Receives loaded feedback service data and loaded property details, each through its own
 * callback.
 */
package callbacks2;

import com.selrezo.app.models.FeebackServiceData;
import com.selrezo.app.models.PropertyDetails;

public interface FeedbackListener {
	void onFeedbackLoaded(FeebackServiceData feebackServiceData);
	void onPropertyDetailsLoaded(PropertyDetails propertyDetails);
}
