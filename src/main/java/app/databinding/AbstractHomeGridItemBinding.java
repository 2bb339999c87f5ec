package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeGridItem;

/**
 * Base binding for views that show a {@link HomeGridItem}.
 */
public abstract class AbstractHomeGridItemBinding extends ViewDataBinding {


    /**
     * @param component The binding component.
     * @param root      The root view.
     */
    protected AbstractHomeGridItemBinding(Object component, View root, int localFieldCount) {
        // Same contract as the HomeScreenGridItemV2 base, but for HomeGridItem data.
        super( component, root, localFieldCount );
    }


    /**
     * The data for these views.
     */
    protected HomeGridItem homeGridItem;


}
