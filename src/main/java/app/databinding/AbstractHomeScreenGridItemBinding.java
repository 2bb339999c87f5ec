package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeScreenGridItemV2;

/**
 * Base binding for views that show a {@link HomeScreenGridItemV2}.
 */
public abstract class AbstractHomeScreenGridItemBinding extends ViewDataBinding {


    /**
     * @param component The binding component.
     * @param root      The root view.
     */
    protected AbstractHomeScreenGridItemBinding(Object component, View root, int localFieldCount) {
        // localFieldCount is the number of observable fields the subclass tracks.
        // HomeScreenGridItemHeadingBinding passes 0.
        super( component, root, localFieldCount );
    }


    /**
     * The data for these views.
     */
    protected HomeScreenGridItemV2 homeScreenGridItem;


}
