/* Stand-in for the data binding runtime (androidx.databinding:databinding-runtime), which no registry serves:
   only the members this app calls. */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Creates the binding of a layout from its inflated root view(s); one mapper per module. */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** The layout id of a root tag "layout/&lt;name&gt;_0", or 0 when this mapper does not know it. */
    public int getLayoutId(String tag) {
        return 0;
    }

    /** The mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
