/*
 * Abstract data-binding base for a home grid cell. It holds the item, the grid entry and the click
 * listener as protected state. Subclasses assign this state in their setters and read it when
 * binding or handling clicks.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeGridItem;
import com.selrezo.app.models.HomeScreenGridItemV2;

import callbacks2.GridItemClickListener;

public abstract class AbstractHomeGridItemBinding2 extends ViewDataBinding {

    // variables
    protected HomeGridItem item;
    protected HomeScreenGridItemV2 gridItem;
    protected GridItemClickListener clickHandler;

    protected AbstractHomeGridItemBinding2(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
