/*
 * Reports a click on one similar-locality list item.
 */
package callbacks2;

import com.selrezo.app.models.PropertyListingSimilarLocalitiesListItem;

public interface SimilarLocalityListener {

    void onLocalityClick(PropertyListingSimilarLocalitiesListItem sli);
}
