/*
 * Abstract data-binding base that keeps one ComposeView reference for subclasses and passes the
 * component, root view and field count to ViewDataBinding unchanged.
 */
package app.databinding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractComposeViewBinding extends ViewDataBinding {
    
    public final ComposeView composeView;
    
    protected AbstractComposeViewBinding(final Object bindingComponent, final View view, final int localFieldCount, final ComposeView composeView) {
        super(bindingComponent, view, localFieldCount);
        this.composeView = composeView;
    }
}
