/*
 * Declares an abstract binding base that only holds a nullable grid item for subclasses and passes
 * its setup to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selrezo.app.models.HomeScreenGridItemV2;

public abstract class HomeScreenGridItemBaseBinding extends ViewDataBinding {

    // Item of grid
    @Nullable
    protected HomeScreenGridItemV2 item;

    protected HomeScreenGridItemBaseBinding(Object bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

}
